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

/** The dev environment [spaceId] as the account's server has it; an id the server does not know is an error. */
internal suspend fun CoroutineScope.fetchWorkspaceInfo(spaceAccount: SpaceAccount, spaceId: String): Rd_Workspace =
  WorkspaceInfoLoader(spaceAccount, spaceId)(this) ?: error("No dev environment $spaceId on ${spaceAccount.serverUrl}")
