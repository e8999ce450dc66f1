// Stands in for the team-tools API's dev environment service (circlet.rd.api.impl); its calls need the
// server, which this build has none of.
package circlet.rd.api.impl

import circlet.platform.api.Ref
import circlet.platform.client.ApiService
import circlet.rd.api.Rd_Workspace

/** The server calls on dev environments, named by their id. */
interface RdWorkspaceService {
  suspend fun getById(id: String): Ref<Rd_Workspace>?
  suspend fun activateWorkspace(id: String)
  suspend fun hibernateWorkspace(id: String)
  suspend fun restartWorkspace(id: String)
  suspend fun deleteWorkspace(id: String)
  suspend fun cancelDeletion(id: String)
  suspend fun share(id: String, shared: Boolean)
}

private class UnavailableRdWorkspaceService : RdWorkspaceService {
  private fun unavailable(): Nothing = throw IllegalStateException("No dev environment server is available")

  override suspend fun getById(id: String): Ref<Rd_Workspace>? = unavailable()
  override suspend fun activateWorkspace(id: String) = unavailable()
  override suspend fun hibernateWorkspace(id: String) = unavailable()
  override suspend fun restartWorkspace(id: String) = unavailable()
  override suspend fun deleteWorkspace(id: String) = unavailable()
  override suspend fun cancelDeletion(id: String) = unavailable()
  override suspend fun share(id: String, shared: Boolean) = unavailable()
}

/** The dev environment service of this API: the API's own when it offers one. */
fun ApiService.rdWorkspaceService(): RdWorkspaceService = this as? RdWorkspaceService ?: UnavailableRdWorkspaceService()

@JvmName("rdWorkspaceServiceOf")
fun rdWorkspaceService(api: ApiService): RdWorkspaceService = api.rdWorkspaceService()
