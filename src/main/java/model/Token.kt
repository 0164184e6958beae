/*
 * Gson-mapped holder for the applicationToken JSON field, which may be null.
 */
package model

import com.google.gson.annotations.SerializedName

data class Token(
    @SerializedName("applicationToken")
    var applicationToken: String?
)
