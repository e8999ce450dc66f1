/*
 * Obtains the workspace, wakes it from hibernation if needed, and waits for its display state to
 * settle. An Unhealthy workspace gets up to 30 seconds to turn Active. An Active workspace ends
 * the launch normally. Any other final status shows an error notification and throws, so the
 * caller also sees a failure.
 */
package fleet.plugins.space

import circlet.rd.api.DevEnvironmentDisplayState
import circlet.rd.api.RdWorkspaceState
import fleet.common.SimpleProgressProvider
import fleet.frontend.notifications.createErrorNotification
import fleet.kernel.change
import fleet.kernel.plugins.getApi
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds

internal class SpaceShipsHostLaunchShipClosure2x2(
  private val params: SpaceWorkspaceParams
) : suspend (CoroutineScope, SimpleProgressProvider) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider) {
    // The workspace is taken from SpaceShipsHostLaunchShipWorkspaceClosure2x2x1 through
    // waitForNotNull, and the checks below all read this same object.
    val workspace = waitForNotNull(SpaceShipsHostLaunchShipWorkspaceClosure2x2x1(params))
    if (workspace.status == RdWorkspaceState.Hibernated) {
      // Only Hibernated triggers activation here; every other status is left to the waits that
      // follow.
      getApi(SpaceAPI).workspaceService.activateWorkspace(params.spaceId)
    }

    waitFor {
      !listOf(DevEnvironmentDisplayState.Starting,
              DevEnvironmentDisplayState.Stopping,
              DevEnvironmentDisplayState.Stopped).contains(workspace.displayState)
    }
    //if workspace become Unhealthy, wait a bit and then finish with error
    if (workspace.status == RdWorkspaceState.Unhealthy) {
      // withTimeoutOrNull returns null on timeout instead of throwing, so a workspace still
      // Unhealthy after 30 seconds falls through to the error path.
      withTimeoutOrNull(30.seconds) {
        waitFor { workspace.status == RdWorkspaceState.Active }
      }
    }
    if (workspace.status == RdWorkspaceState.Active) {
      return
    }

    change {
      // If errorMessage() gives null, the state's name is shown instead, so the notification
      // always has some text.
      val errorMessage = workspace.status.errorMessage() ?: workspace.status.name
      createErrorNotification("Failed to open workspace ($errorMessage)")
    }
    // error() throws IllegalStateException after the notification, so the launch fails as well as
    // informing the user.
    error("failed to activate workspace ${workspace.status}")
  }
}
