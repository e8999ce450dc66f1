// Stand-in for the AI platform's helpers that throw its HTTP failures by status.
package ai.grazie.model.cloud.exceptions

/** Statuses that have no class of their own among the HTTP failures. */
class HTTPOtherStatusException(status: Int, message: String) : HTTPStatusException(status, message)

/** The text that came with the failure. */
val HTTPStatusException.description: String? get() = message

fun notFound(): Nothing = throw HTTPStatusException.NotFound()
fun requestTimeout(): Nothing = throw HTTPOtherStatusException(408, "Request timeout")
fun unauthorized(): Nothing = throw HTTPStatusException.Unauthorized()
fun lengthRequired(): Nothing = throw HTTPOtherStatusException(411, "Length required")
fun badRequest(): Nothing = throw HTTPStatusException.BadRequest()
fun forbidden(): Nothing = throw HTTPStatusException.Forbidden()
fun tooManyRequests(): Nothing = throw HTTPStatusException.TooManyRequests()
fun internalServerError(): Nothing = throw HTTPStatusException.InternalServerError()
fun preconditionFailed(): Nothing = throw HTTPOtherStatusException(412, "Precondition failed")
fun contentTooLarge(): Nothing = throw HTTPOtherStatusException(413, "Content too large")
fun unavailableForLegalReasons(): Nothing = throw HTTPStatusException.UnavailableForLegalReasons()
fun closedRequest(): Nothing = throw HTTPOtherStatusException(499, "Closed request")
fun unprocessableContent(): Nothing = throw HTTPStatusException.UnprocessableContent()
