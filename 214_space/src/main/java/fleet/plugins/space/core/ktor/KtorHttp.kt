/*
 * Adapts a Ktor HttpClient to the runtime's Http interface, sending URL-encoded form posts, JSON
 * posts and plain method-and-URL calls. Each request method builds its request inside a suspending
 * lambda and passes it to ktorClientRequest. That helper runs the lambda, copies the status code,
 * status description and body text into an XHResponse, and rethrows any exception as XHRException.
 * The WebSocket factory superclass shares the same client and lifetime.
 */
package fleet.plugins.space.core.ktor

import io.ktor.client.HttpClient
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.http.contentType
import libraries.coroutines.extra.Lifetime
import runtime.json.JsonObject
import runtime.net.Http
import runtime.net.XHRException
import runtime.net.XHResponse

class KtorHttp(lifetime: Lifetime, private val httpClient: HttpClient) : KtorWebSocketFactory(lifetime, httpClient), Http {

  suspend fun doFormPost(
    url: String,
    formParameters: Map<String, String>,
    headers: Map<String, String>,
  ): XHResponse = ktorClientRequest {
    val parameters = Parameters.build {
      formParameters.forEach { (key, value) ->
        if (value != null) {
          append(key, value)
        }
      }
    }
    // With encodeInQuery false, the parameters go into the URL-encoded request body and not into
    // the query string.
    httpClient.submitForm(
      url,
      formParameters = parameters,
      encodeInQuery = false,
    ) {
      // Turning off expectSuccess makes non-2xx statuses return as ordinary responses instead of
      // throwing, so callers inspect the status code themselves.
      expectSuccess = false
      headers.forEach { (headerName, headerValue) ->
        header(headerName, headerValue)
      }
    }
  }


  /**
   * Delegates to call, so GET gets the same 30-second timeouts.
   */
  suspend fun get(url: String): XHResponse = call("GET", url)

  suspend fun post(
    url: String,
    payload: JsonObject,
    additionalHeaders: Map<String, String>
  ): XHResponse = ktorClientRequest {
    val requestBuilder = HttpRequestBuilder().apply {
      url(url)
      expectSuccess = false
      contentType(ContentType.Application.Json)
      additionalHeaders.forEach { (name, value) ->
        headers.append(name, value)
      }
      // The JSON payload is sent as its toString text.
      setBody(payload.toString())

      // Sets 30-second limits on the whole request, on socket inactivity and on connecting.
      timeout {
        requestTimeoutMillis = 30_000
        socketTimeoutMillis = 30_000
        connectTimeoutMillis = 30_000
      }

      method = HttpMethod.Post
    }
    HttpStatement(
      requestBuilder,
      httpClient
    ).execute()
  }

  suspend fun call(method: String, url: String): XHResponse = ktorClientRequest {
    HttpStatement(
      HttpRequestBuilder().apply {
        url(url)
        // The method name is parsed from a free string, so "DELETE" becomes HttpMethod.Delete.
        this.method = HttpMethod.parse(method)
        expectSuccess = false
        timeout {
          requestTimeoutMillis = 30_000
          socketTimeoutMillis = 30_000
          connectTimeoutMillis = 30_000
        }
      },
      httpClient
    ).execute()
  }

  private suspend fun ktorClientRequest(body: suspend () -> HttpResponse): XHResponse {
    return try {
      val response = body()
      XHResponse(
        response.status.value,
        response.status.description,
        response.bodyAsText()
      )
    } catch (e: Exception) {
      // This also covers failures while reading the body, since bodyAsText runs inside the try.
      throw XHRException(e.localizedMessage, e)
    }
  }

}
