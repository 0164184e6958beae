/*
 * Exception that carries a header string, which defaults to the DhiWise group id.
 */
package error

open class DhiWiseException(
    val header: String = GROUP_ID,
    message: String?,
) : Exception(message) {
    companion object {
        const val GROUP_ID = "DhiWise"
    }
}
