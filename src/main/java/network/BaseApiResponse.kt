package network

import com.google.gson.annotations.SerializedName

/**
 * The service's answer code; "OK" when the request was accepted.
 */
open class BaseApiResponse {
    @SerializedName("code")
    val code: String? = null
}
