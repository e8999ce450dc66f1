/*
 * Queries the Docker Hub v1 search endpoint, without credentials, for repositories that match a
 * prefix, and returns the raw response unparsed.
 */
package fleet.docker.frontend.images.search

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class DockerSearchServiceListImagesV1ResponseClosure(
  private val httpClient: HttpClient,
  private val prefix: String,
) : suspend (CoroutineScope) -> HttpResponse {
  override suspend fun invoke(scope: CoroutineScope): HttpResponse {
    return httpClient.get("https://registry.hub.docker.com/v1/search") {
      this.parameter("q", prefix)
      // n is always sent as the string 100; only q changes from call to call.
      this.parameter("n", "100")
    }
  }
}
