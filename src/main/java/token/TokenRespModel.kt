/*
 * Gson response model whose nullable data holds the token details.
 */
package token

import com.google.gson.annotations.SerializedName
import network.BaseApiResponse

class TokenRespModel : BaseApiResponse() {

    @SerializedName("data")
    val data: Data? = null
}
