/*
 * Runs an embeddings code search in two authenticated GET calls: the repository URL is first
 * resolved to a project key and repository name, then that repository's search endpoint is queried
 * with the text. Hits are appended to the caller-owned list, which the caller reads after invoke
 * returns. A failed request or decode adds nothing instead of throwing.
 */
package fleet.ai.frontend.search

import fleet.frontend.ui.gotoPanel.SearchResultItem
import fleet.net.HttpClientApi
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.encodeURLParameter
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json

internal class EmbeddingsApiSearchClosure4(
    private val repositoryUrl: String,
    private val token: String,
    private val query: String,
    private val searchResults: MutableList<SearchResultItem>
) : suspend (CoroutineScope, HttpClientApi) -> Unit {
    override suspend fun invoke(scope: CoroutineScope, httpClientApi: HttpClientApi) {
        val httpClient = httpClientApi.httpClient()
        val result =
            runCatching {
                // Ignoring unknown keys lets responses carry fields the target classes do not
                // declare.
                val json = Json { ignoreUnknownKeys = true }

                // Resolve the repository URL into its project key and repository name
                val resolveUrl = "https://workspace.example/api/http/projects/repositories/${repositoryUrl.encodeURLParameter()}/resolve"
                val repository = httpClient.get(resolveUrl) {
                    header("Authorization", "Bearer $token")
                }.body<String>().let { json.decodeFromString<EmbeddingsApi.RepositoryResolveResponse>(it) }

                // Each path segment is encoded separately.
                val searchUrl = "https://git.workspace.example/api/http/projects/key:${repository.project.key.encodeURLParameter()}/repositories/${repository.repository.encodeURLParameter()}/embeddings-code-search"
                httpClient.get(searchUrl) {
                    url {
                        parameters.append("query", query)
                    }
                    header("Authorization", "Bearer $token")
                }.body<String>().let { json.decodeFromString<List<SearchResultItem>>(it) }
            }
        // This runs after runCatching, so the client is closed on success and on failure alike.
        httpClient.close()
        // A failure makes getOrNull null, leaving the list unchanged.
        result.getOrNull()?.let { searchResults.addAll(it) }
    }
}
