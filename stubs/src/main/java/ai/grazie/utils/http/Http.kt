// Stand-in for the AI platform's JSON HTTP client over Ktor.
package ai.grazie.utils.http

import ai.grazie.model.cloud.HeaderCollection
import ai.grazie.model.cloud.exceptions.HTTPConnectionError
import ai.grazie.model.cloud.exceptions.HTTPStatusException
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.io.IOException

/** What every request gets before it is sent. */
fun interface HttpClientRequestSetup {
  fun setup(builder: HttpRequestBuilder, headers: HeaderCollection)
}

object DefaultHttpClientRequestSetup : HttpClientRequestSetup {
  override fun setup(builder: HttpRequestBuilder, headers: HeaderCollection) {
    for (key in headers.keys) for (value in headers[key].orEmpty()) builder.header(key, value)
  }
}

class JsonKtorHTTPClient(val client: HttpClient, private val setup: HttpClientRequestSetup) {
  suspend fun post(url: String, body: String, headers: HeaderCollection): String = call {
    client.post(url) {
      setup.setup(this, headers)
      contentType(ContentType.Application.Json)
      setBody(body)
    }
  }

  suspend fun get(url: String, headers: HeaderCollection): String = call {
    client.get(url) { setup.setup(this, headers) }
  }

  private suspend fun call(request: suspend () -> HttpResponse): String {
    val response = try {
      request()
    }
    catch (e: IOException) {
      throw HTTPConnectionError(e.message ?: "Connection failed", e)
    }
    val status = response.status.value
    val text = response.bodyAsText()
    if (status < 400) return text
    throw when (status) {
      401 -> HTTPStatusException.Unauthorized(text)
      403 -> HTTPStatusException.Forbidden(text)
      404 -> HTTPStatusException.NotFound(text)
      429 -> HTTPStatusException.TooManyRequests(text)
      451 -> HTTPStatusException.UnavailableForLegalReasons(text)
      503 -> HTTPStatusException.ServiceUnavailable(text)
      in 400..499 -> HTTPStatusException.BadRequest(text)
      else -> HTTPStatusException.InternalServerError(text)
    }
  }
}
