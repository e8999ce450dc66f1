// Stands in for the team-tools API's listing service of the user's dev environments
// (circlet.rd.api.impl); its calls need the server, which this build has none of.
package circlet.rd.api.impl

import circlet.platform.api.Batch
import circlet.platform.api.Ref
import circlet.platform.client.ApiService
import circlet.rd.api.DevEnvironmentDisplayState
import circlet.rd.api.RdWorkspaceOwnerFilter
import circlet.rd.api.Rd_Workspace
import kotlinx.coroutines.channels.ReceiveChannel
import libraries.coroutines.extra.Lifetime

/** The dev environments of one project, a page of them. */
class RdProjectWorkspaces(val workspacesBatch: Batch<Ref<Rd_Workspace>>)

/** The first answer of a listing: the dev environments, by project. */
class RdWorkspacesByProjects(val items: List<RdProjectWorkspaces>)

/** A later change of a listed dev environment. */
class RdWorkspaceUpdate(val workspaceRef: Ref<Rd_Workspace>)

/** A listing that stays open: the dev environments at first, then their changes until the lifetime ends. */
class RdPersonalWorkspaces(val initial: RdWorkspacesByProjects, val channel: ReceiveChannel<RdWorkspaceUpdate>)

/** The server calls that list the user's dev environments. */
interface RdPersonalWorkspacesService {
  suspend fun getPersonalWorkspacesChannelV2(
    lifetime: Lifetime,
    devEnvState: List<DevEnvironmentDisplayState>,
    workspaceIdeTypeId: String,
    projectRecId: String?,
    query: String?,
    filter: RdWorkspaceOwnerFilter,
    batchSize: Int,
  ): RdPersonalWorkspaces
}

private class UnavailableRdPersonalWorkspacesService : RdPersonalWorkspacesService {
  override suspend fun getPersonalWorkspacesChannelV2(
    lifetime: Lifetime,
    devEnvState: List<DevEnvironmentDisplayState>,
    workspaceIdeTypeId: String,
    projectRecId: String?,
    query: String?,
    filter: RdWorkspaceOwnerFilter,
    batchSize: Int,
  ): RdPersonalWorkspaces = throw IllegalStateException("No dev environment server is available")
}

/** The listing service of the API [api]: the API's own when it offers one. */
fun rdPersonalWorkspacesService(api: ApiService): RdPersonalWorkspacesService =
  api as? RdPersonalWorkspacesService ?: UnavailableRdPersonalWorkspacesService()
