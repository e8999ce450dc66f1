/*
 * Lists the repositories under one Docker Hub namespace through the v2 repositories endpoint,
 * without credentials, and returns the raw response for the caller to decode.
 */
package fleet.docker.frontend.images.search

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class DockerSearchServiceListRepositoriesInNamespaceResponseClosure(
  private val httpClient: HttpClient,
  private val namespace: String,
) : suspend (CoroutineScope) -> HttpResponse {
  override suspend fun invoke(scope: CoroutineScope): HttpResponse {
    return httpClient.get("https://hub.docker.com/v2/repositories/$namespace") {
      // Each call makes a single request with page_size 200; later pages are not fetched here.
      this.parameter("page_size", 200)
    }
  }
}
