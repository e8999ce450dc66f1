package fleet.plugins.space

import circlet.platform.client.resolveOrNull
import circlet.rd.api.Rd_Workspace
import circlet.rd.api.impl.rdWorkspaceService

import kotlinx.coroutines.CoroutineScope

internal class WorkspaceInfoLoader(
  private val spaceAccount: SpaceAccount,
  private val spaceId: String
) : suspend (CoroutineScope) -> Rd_Workspace? {
  override suspend fun invoke(scope: CoroutineScope): Rd_Workspace? {
    val rdWorkspaceService = spaceAccount.api().rdWorkspaceService()
    // Null when no workspace has this id or its reference cannot be resolved.
    return rdWorkspaceService.getById(spaceId)?.resolveOrNull()
  }
}
