/*
 * Builds the URL, token and HTTP headers for cloud requests from one of three token kinds. A
 * TbaToken gives an Authorization header of schema and value plus its extra headers. A GrazieToken
 * gives a Grazie-Authenticate-JWT header. A UrlTiedGrazieToken goes through the GrazieToken path
 * with its own URL, and every path adds a Grazie-Agent header.
 */
package fleet.ai.frontend.api.cloud

import fleet.ai.frontend.auth.enterprise.TbaToken
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.headers

data class GrazieCloudConfiguration internal constructor(
  val url: String,
  val token: GrazieToken,
  val headers: Headers,
) {
  companion object {
    internal fun from(serviceUrl: String, token: TbaToken): GrazieCloudConfiguration {
      val headers = headers {
        append(HttpHeaders.Authorization, "${token.schema} ${token.value}")
        for ((key, value) in token.additionalHeaders) {
          append(key, value)
        }
        // This is appended after the token's extra headers, so a Grazie-Agent among them is kept
        // alongside this one rather than replaced.
        append("Grazie-Agent", GrazieUserAgent().json())
      }
      // The stored token keeps only the raw value, without the schema or extra headers.
      return GrazieCloudConfiguration(serviceUrl, GrazieToken(token.value), headers)
    }

    internal fun from(url: String, token: GrazieToken): GrazieCloudConfiguration {
      val headers = headers {
        append("Grazie-Authenticate-JWT", token.value)
        append("Grazie-Agent", GrazieUserAgent().json())
      }
      return GrazieCloudConfiguration(url, GrazieToken(token.value), headers)
    }

    internal fun from(token: UrlTiedGrazieToken): GrazieCloudConfiguration {
      return from(token.url, token.token)
    }
  }

}
