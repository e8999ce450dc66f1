// Stands in for runtime.net of the team-tools client runtime library: the HTTP client kind, the
// response of one request and the failure of one; only what this project calls.
package runtime.net

/** The client runtime's HTTP transport; an implementation sends the requests of one client. */
interface Http

/** The answer of one request: its status code, the status text and the body as text. */
class XHResponse(val statusCode: Int, val statusText: String, val responseText: String) {
  val isSuccessful: Boolean get() = statusCode in 200..299

  override fun toString(): String = "XHResponse($statusCode $statusText)"
}

/** A request that did not get an answer (no connection, a timeout, a body that could not be read). */
class XHRException(message: String?, cause: Throwable? = null) : Exception(message, cause)
