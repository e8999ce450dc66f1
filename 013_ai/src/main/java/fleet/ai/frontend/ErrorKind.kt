package fleet.ai.frontend

import kotlinx.serialization.Serializable

/**
 * Serialized by constant name, so renaming an entry breaks decoding of stored or received values;
 * each doc names the HTTP status it stands for.
 */
@Serializable
enum class ErrorKind {
  /**
   * 400 Bad request
   */
  badRequest,

  /**
   * 499 Client Closed Request
   */
  closedRequest,

  /**
   * 413 Request Entity Too Large
   */
  contentTooLarge,

  /**
   * 403 Forbidden
   */
  forbidden,

  /**
   * 500 Internal Server Error
   */
  internalServerError,

  /**
   * 411 Length Required
   */
  lengthRequired,

  /**
   * 404 Not Found
   */
  notFound,

  /**
   * 412 Precondition Failed
   */
  preconditionFailed,

  /**
   * 408 Request Timeout
   */
  requestTimeout,

  /**
   * 429 Too Many Requests
   */
  tooManyRequests,

  /**
   * 401 Unauthorized
   */
  unauthorized,

  /**
   * 451 Unavailable For Legal Reasons
   */
  unavailableForLegalReasons,

  /**
   * 422 Unprocessable Content
   */
  unprocessableContent,
}
