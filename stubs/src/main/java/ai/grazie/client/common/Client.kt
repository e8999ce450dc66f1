// Stand-in for the AI platform's HTTP client interfaces.
package ai.grazie.client.common

import ai.grazie.model.cloud.AuthVersion
import ai.grazie.model.cloud.HeaderCollection
import ai.grazie.model.cloud.exceptions.HTTPStatusException

interface SuspendableHTTPClient {
  /** Sends [body] to [url] and returns the answer's text; an error status throws [HTTPStatusException]. */
  suspend fun post(url: String, body: String, headers: HeaderCollection): String

  suspend fun get(url: String, headers: HeaderCollection): String

  /** Answers every request with the error status [code], for testing error handling. */
  class WithError(private val delegate: SuspendableHTTPClient, private val code: Int) : SuspendableHTTPClient by delegate {
    override suspend fun post(url: String, body: String, headers: HeaderCollection): String = throw error()
    override suspend fun get(url: String, headers: HeaderCollection): String = throw error()

    private fun error(): HTTPStatusException = when (code) {
      401 -> HTTPStatusException.Unauthorized()
      404 -> HTTPStatusException.NotFound()
      429 -> HTTPStatusException.TooManyRequests()
      451 -> HTTPStatusException.UnavailableForLegalReasons()
      else -> HTTPStatusException.InternalServerError("Status $code")
    }
  }
}

/** A client that signs its requests with the user's token. */
interface SuspendableWithCloudAuth {
  val baseHTTPClient: SuspendableHTTPClient
  val authVersion: AuthVersion
}
