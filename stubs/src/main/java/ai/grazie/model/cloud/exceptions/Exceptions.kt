// Stand-in for the AI platform's HTTP failures.
package ai.grazie.model.cloud.exceptions

/** The service could not be reached. */
class HTTPConnectionError(message: String, cause: Throwable? = null) : Exception(message, cause)

/** The service answered with an error status. */
sealed class HTTPStatusException(val status: Int, message: String) : Exception(message) {
  class BadRequest(message: String = "Bad request") : HTTPStatusException(400, message)
  class Unauthorized(message: String = "Unauthorized") : HTTPStatusException(401, message)
  class Forbidden(message: String = "Forbidden") : HTTPStatusException(403, message)
  class AccessProhibited(message: String = "Access prohibited") : HTTPStatusException(403, message)
  class UnprocessableContent(message: String = "Unprocessable content") : HTTPStatusException(422, message)
  class NotFound(message: String = "Not found") : HTTPStatusException(404, message)
  class TooManyRequests(message: String = "Too many requests") : HTTPStatusException(429, message)
  class UnavailableForLegalReasons(message: String = "Unavailable for legal reasons") : HTTPStatusException(451, message)
  class InternalServerError(message: String = "Internal server error") : HTTPStatusException(500, message)
  class ServiceUnavailable(message: String = "Service unavailable") : HTTPStatusException(503, message)
}
