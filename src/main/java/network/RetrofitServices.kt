package network

import model.Token
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import token.TokenRespModel

interface RetrofitServices {
    /**
     * Checks the application token; a valid one gets the S3 details of its generated project.
     */
    @POST("plugin/token/validate")
    suspend fun getTokenDetail(@Body token: Token, @HeaderMap headers: Map<String, String>): Response<TokenRespModel>
}
