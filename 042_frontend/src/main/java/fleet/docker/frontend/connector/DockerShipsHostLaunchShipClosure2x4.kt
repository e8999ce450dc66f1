/*
 * Suspending callback that ignores both its scope and the Process it receives. It forwards the
 * captured window, ship, helper container, local host and port, workspace params and continuation
 * to the host's connectToWorkspace.
 */
package fleet.docker.frontend.connector

import fleet.api.exec.Process
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import kotlinx.coroutines.CoroutineScope

internal class DockerShipsHostLaunchShipClosure2x4(
  private val host: DockerShipsHost,
  private val windowId: Long?,
  private val shipId: ShipId,
  private val helperContainerId: String,
  private val localHost: String,
  private val localPort: Int,
  private val params: DockerSupervisorWorkspaceParams,
  private val cc: suspend CoroutineScope.(ShipHandle) -> Unit,
) : suspend (CoroutineScope, Process) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, process: Process) {
    // windowId may be null and is passed through unchanged, as are all other captured values.
    host.connectToWorkspace(windowId,
                            shipId,
                            helperContainerId,
                            localHost,
                            localPort,
                            params,
                            cc)
  }
}
