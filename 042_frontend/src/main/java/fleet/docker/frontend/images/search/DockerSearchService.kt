/*
 * Suggests Docker image names and tags as the user types, choosing one lookup by the query's shape
 * and keeping only results that start with the query. An empty query is answered from two bundled
 * JSON pages of library images, which are parsed once on first use. A colon triggers a tag lookup
 * that first needs an OAuth token from DockerOauthHelper, and a slash lists the repositories in a
 * namespace. Any other query runs a search. Network lookups take their HTTP client from the
 * coroutine context, and a failed request yields an empty list.
 */
package fleet.docker.frontend.images.search

import fleet.net.HttpClientApi
import fleet.util.async.catching
import io.ktor.client.statement.bodyAsText
import kotlin.coroutines.coroutineContext

class DockerSearchService {
  private val helper = DockerSearchHelper()
  private val oauth = DockerOauthHelper(helper)
  /**
   * A resource that fails to parse adds nothing to the list instead of raising an error.
   */
  private val libraryImages: List<DockerImageSearchRawData> by lazy {
    val result = mutableListOf<DockerImageSearchRawData>()
    listOf(
      "/hub/docker-hub-library.page1.json",
      "/hub/docker-hub-library.page2.json"
    ).forEach { resource ->
      result.addAll(helper.parseJSONResource(resource, DockerImageSearchRawData.SinglePage::class)?.results ?: emptyList())
    }
    result
  }

  data class Result(val image: String, val description: String?, val kind: Kind) {
    companion object {
      const val DEFAULT_NAMESPACE = "library"
    }

    enum class Kind {
      IMAGE,
      TAG,
    }
  }

  /**
   * Order of checks matters: "user/img:tag" holds both separators but goes to the tag lookup,
   * because ':' is tested first. For example, "nginx:1" lists the tags of "nginx", then keeps only
   * those starting with "nginx:1".
   */
  suspend fun searchForCompletions(queryText: String): List<Result> {
    return when {
      queryText.isEmpty() -> listLibraryImages()
      queryText.contains(":") -> listImageTags(queryText.substringBeforeLast(":"))
      queryText.contains("/") -> listRepositoriesInNamespace(queryText.substringBeforeLast("/"))
      else -> listImagesV1(queryText)
    }.filter { it.image.startsWith(queryText) }
  }

  private suspend fun listImageTags(image: String): List<Result> {
    // Names that already carry a tag, a digest or a '$' are rejected before any token request is
    // made.
    if (image.isEmpty() || image.indexOfAny(charArrayOf(':', '@', '$')) > -1) return emptyList()
    // A name without a namespace belongs to the default library, so "nginx" becomes
    // "library/nginx".
    val imageFqn = if (image.contains('/')) image else "$LIBRARY$image"
    val dockerToken = catching { oauth.obtainToken(imageFqn) }.getOrNull() ?: return emptyList()
    return listImageTags(imageFqn, dockerToken.token)
  }

  private suspend fun listImageTags(imageFqn: String, oauthToken: String): List<Result> {
    val httpClient = checkNotNull(coroutineContext[HttpClientApi]?.httpClient()) {
      "must have an HttpClientApi in coroutine context"
    }

    return catching(DockerSearchServiceListImageTagsResponseClosure(httpClient, imageFqn, oauthToken)).getOrNull()
      ?.bodyAsText()
      ?.let { helper.parseJSON(it, TagListV2::class) }
      ?.tags?.map { Result(imageFqn.removePrefix(LIBRARY) + ":" + it, null, Result.Kind.TAG) }
      ?: emptyList()
  }

  private suspend fun listImagesV1(prefix: String): List<Result> {
    if (prefix.isEmpty()) return listLibraryImages()
    // A single-character prefix is matched locally against the bundled list without a network
    // call; the caller's filter then keeps only names that start with it.
    if (prefix.length < 2) return listLibraryImages().filter { it.image.contains(prefix) }

    val httpClient = checkNotNull(coroutineContext[HttpClientApi]?.httpClient()) {
      "must have an HttpClientApi in coroutine context"
    }

    return catching(DockerSearchServiceListImagesV1ResponseClosure(httpClient, prefix)).getOrNull()
      ?.bodyAsText()
      ?.let { helper.parseJSON(it, SearchResultV1.SinglePage::class) }
      ?.results
      ?.map { it.toDockerSearchResult() }
    ?: emptyList()
  }

  private fun listLibraryImages(): List<Result> {
    return libraryImages.map { it.toDockerSearchResult() }
  }

  private suspend fun listRepositoriesInNamespace(account: String): List<Result> {
    if (account.isEmpty()) return emptyList()
    val namespace = account.removeSuffix("/")
    // A namespace must be a single segment, so the query "a/b/c" arrives here as "a/b" and is
    // rejected.
    if (namespace.contains('/') || namespace.contains('$')) return emptyList()
    val httpClient = checkNotNull(coroutineContext[HttpClientApi]?.httpClient()) {
      "must have an HttpClientApi in coroutine context"
    }
    return catching(DockerSearchServiceListRepositoriesInNamespaceResponseClosure(httpClient, namespace)).getOrNull()
      ?.bodyAsText()
      ?.let { helper.parseJSON(it, DockerImageSearchRawData.SinglePage::class) }
      ?.results
      ?.map { it.toDockerSearchResult() }
    ?: emptyList()
  }

  companion object {
    private const val LIBRARY = "library/"
  }

}
