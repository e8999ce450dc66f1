package fleet.plugins.jcef.frontend

import org.cef.handler.CefLoadHandler

/**
 * By default error is ERR_NONE, with no extra headers and no redirect URL.
 */
data class ResponseHeader(
    val status: Int,
    val statusText: String,
    val mimeType: String,
    val error: CefLoadHandler.ErrorCode = CefLoadHandler.ErrorCode.ERR_NONE,
    val headers: Map<String, String> = mapOf(),
    val redirectUrl: String? = null,
    /** The text an error response shows in place of the resource, which its handler sends as the data. */
    val body: String? = null,
) {
    companion object {
        /**
         * All presets use the generic binary MIME type application/octet-stream.
         */
        val ok = ResponseHeader(200, "OK", "application/octet-stream")
        val notFound =
            ResponseHeader(404, "Not found", "application/octet-stream")
        val internalError =
            ResponseHeader(
                500,
                "Internal Error",
                "application/octet-stream"
            )
    }
}
