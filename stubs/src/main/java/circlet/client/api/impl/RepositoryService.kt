// Stands in for the team-tools API's repository service (circlet.client.api.impl); its calls need the
// server, which this build has none of.
package circlet.client.api.impl

import circlet.platform.client.ApiService

/** A repository the server hosts, found by its clone URL: its name and the keys of the projects that hold it. */
data class RepositoryByUrl(val repository: String, val projectKeys: List<String>)

/** The server calls on hosted repositories. */
interface RepositoryService {
  /** The hosted repository that [url] clones, or null when the server hosts none there. */
  suspend fun findByRepositoryUrl(url: String): RepositoryByUrl?
}

private class UnavailableRepositoryService : RepositoryService {
  override suspend fun findByRepositoryUrl(url: String): RepositoryByUrl? =
    throw IllegalStateException("No repository server is available")
}

/** The repository service of the API [api]: the API's own when it offers one. */
fun repositoryService(api: ApiService): RepositoryService = api as? RepositoryService ?: UnavailableRepositoryService()
