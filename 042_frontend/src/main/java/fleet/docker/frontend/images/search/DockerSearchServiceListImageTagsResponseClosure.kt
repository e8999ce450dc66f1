/*
 * Fetches the tag list of one image from the Docker registry v2 API using a bearer token, and
 * returns the raw HTTP response for the caller to parse.
 */
package fleet.docker.frontend.images.search

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class DockerSearchServiceListImageTagsResponseClosure(
  private val httpClient: HttpClient,
  private val imageFqn: String,
  private val oauthToken: String,
) : suspend (CoroutineScope) -> HttpResponse {
  override suspend fun invoke(scope: CoroutineScope): HttpResponse {
    // imageFqn is placed straight into the path, so library/nginx gives
    // /v2/library/nginx/tags/list.
    return httpClient.get("https://registry-1.docker.io/v2/$imageFqn/tags/list") {
      this.header("Accept", "application/json")
      this.header("Authorization", "Bearer $oauthToken")
    }
  }
}
