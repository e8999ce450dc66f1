package fleet.frontend.fus

import fleet.common.fusEntity
import fleet.dock.connectors.fus.FusApiKind
import fleet.util.UID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Reports the workspace-opened event once the workspace appears, and runs the body measured for the closed event.
internal class ShipLifecycleReportsWorkspaceLifecycleEventsClosure2(
  private val workspaceId: String,
  private val hasKnownRoots: Boolean?,
  private val body: suspend CoroutineScope.() -> Unit
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val fusApi = fusEntity(FusApiKind.Main).fusApi
    val workspaceUID = UID.fromString(workspaceId)
    val openedJob = scope.launch {
      ShipLifecycleReportsWorkspaceLifecycleEventsClosure2x1(hasKnownRoots, fusApi, workspaceUID, workspaceId).invoke(this)
    }
    try {
      ShipLifecycleReportsWorkspaceLifecycleEventsClosure2x2(body, fusApi, workspaceUID, workspaceId).invoke(scope, openedJob)
    }
    finally {
      openedJob.cancel()
    }
  }
}
