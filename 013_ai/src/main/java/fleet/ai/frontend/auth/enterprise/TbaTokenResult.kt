/*
 * Turns the raw text reply from the TBA token service into a typed result: a token on success, or
 * one of several failure kinds. parse decodes the JSON into TbaTokenResponse, then branches on its
 * type field to the success parser or the error parser. The success parser checks required fields
 * and additional headers before building a Bearer token, while the error parser maps TBA error
 * codes to failure kinds. Decode exceptions and unknown reply types become MalformedResponse.
 */
package fleet.ai.frontend.auth.enterprise

import io.ktor.http.HttpHeaders
import java.time.Instant

/**
 * Outcome of requesting a token from TBA: either a token or a failure.
 */
sealed interface TbaTokenResult {

  data class Success(val token: TbaToken) : TbaTokenResult

  /**
   * Each failure kind exposes a message, which the error parser fills with an empty string when
   * TBA sends none.
   */
  sealed interface Failure : TbaTokenResult {

    val message: String

    data class Timeout(override val message: String) : Failure
    data class NetworkError(override val message: String): Failure

    /**
     * Response from the TBA service has shown that we are not logged in.
     */
    data class LoginRequired(override val message: String): Failure
    data class ValidationError(override val message: String): Failure
    data class MalformedResponse(override val message: String, val cause: Throwable? = null): Failure
    data class GenericError(override val message: String, val cause: Throwable? = null): Failure
  }

  companion object {
    fun parse(rawResponse: String): TbaTokenResult {
      // isBlank also catches whitespace-only input such as "   ", so it is reported as an empty
      // reply rather than a decode error.
      if (rawResponse.isBlank()) return Failure.GenericError("Got empty response from TBA")
      val batResponse = runCatching {
         json.decodeFromString(TbaTokenResponse.serializer(), rawResponse)
      }

      return when {
         batResponse.isSuccess -> {
           val response = batResponse.getOrThrow()
           // Only the exact lowercase strings "success" and "error" are accepted; a type of
           // "Success" falls through to MalformedResponse with the whole raw reply quoted.
           when (response.type) {
             "success" -> parseSuccessResponse(response)
             "error" ->  parseErrorResponse(response)
             else ->  Failure.MalformedResponse("Malformed response from TBA: '${rawResponse}'")
           }
         }
         batResponse.isFailure -> {
           val ex = batResponse.exceptionOrNull()
           Failure.MalformedResponse("Cannot parse response from TBA: ${ex!!.message}", ex)
         }
         else -> error("Unreachable")
       }
    }

    private fun parseSuccessResponse(response: TbaTokenResponse): TbaTokenResult {
      // The return inside each null branch exits parseSuccessResponse itself, so a reply missing
      // expiresAt is rejected before accessToken is even checked.
      val expiresAt = when (response.expiresAt) {
        null -> return Failure.ValidationError("Token reply from TBA has no 'expires_at' field: $response")
        else -> response.expiresAt
      }
      val accessToken = when (response.accessToken) {
        null -> return Failure.ValidationError("Token reply from TBA has no 'accessToken' field: $response")
        else -> response.accessToken
      }
      // The "== true" comparison lets a null header map pass. Names are checked before values, so
      // a map with both a blank name and a blank value reports the name.
      if (response.additionalHeaders?.keys?.any { it.isBlank() } == true)
        return Failure.ValidationError("Empty additional header name is forbidden in: $response")
      if (response.additionalHeaders?.values?.any { it.isBlank() } == true)
        return Failure.ValidationError("Empty additional header value is forbidden in: $response")

      val filteredAdditionalHeaders = response.additionalHeaders?.filterKeys {
        // An Authorization header is not kept among the additional headers.
        it != HttpHeaders.Authorization
      }

      // expiresAt is read as whole seconds since the epoch, so 60 means one minute after it. The
      // schema is Bearer whatever the reply says.
      return Success(TbaToken(
        value = accessToken,
        schema = "Bearer",
        additionalHeaders = filteredAdditionalHeaders ?: emptyMap(),
        expiresAt = Instant.ofEpochSecond(expiresAt)
      ))
    }

    private fun parseErrorResponse(tbaTokenResponse: TbaTokenResponse): Failure {
      // Error codes are compared as exact strings. A missing code gives ValidationError, and an
      // unknown code gives GenericError quoting both the code and the message.
      return when (tbaTokenResponse.error) {
        null -> Failure.ValidationError("No error kind specified in TBA response: $tbaTokenResponse")
        TbaAuthErrorType.CONNECTION_ERROR -> Failure.NetworkError(message = tbaTokenResponse.message ?: "")
        TbaAuthErrorType.LOGIN_REQUIRED -> Failure.LoginRequired(message = tbaTokenResponse.message ?: "")

        /**
         * An [TbaAuthErrorType.OTHER_ERROR] whose message says the Enterprise Account
         * could not be resolved is treated as [Failure.LoginRequired].
         */
        TbaAuthErrorType.OTHER_ERROR -> {
          // This is a case-sensitive substring match, and a null message fails it, giving
          // GenericError with an empty message.
          if (tbaTokenResponse.message?.contains("Failed to resolve Enterprise Account") == true) {
            Failure.LoginRequired(tbaTokenResponse.message)
          } else {
            Failure.GenericError(message = tbaTokenResponse.message ?: "")
          }
        }

        else -> {
          Failure.GenericError("Unrecognised error from TBA: [${tbaTokenResponse.error}] ${tbaTokenResponse.message}")
        }
      }
    }

    private object TbaAuthErrorType {
      const val CONNECTION_ERROR = "CONNECTION_ERROR"
      const val LOGIN_REQUIRED = "LOGIN_REQUIRED"
      const val OTHER_ERROR = "OTHER_ERROR"
    }
  }
}
