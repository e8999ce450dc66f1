/*
 * Suspending callback that logs, then asks the host's executor to stop this workspace.
 */
package fleet.docker.frontend.connector

import kotlinx.coroutines.CoroutineScope

internal class DockerShipsHostLaunchShipClosure2x5(
  private val host: DockerShipsHost,
  private val params: DockerSupervisorWorkspaceParams,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val log = DockerSupervisor.log
    log.info { "Stop workspace" }
    // Stopping needs the remote launcher path plus the workspace and container ids.
    host.executor.stopWorkspace(host.remoteLauncherPath,
                                params.workspaceId, host.containerId)
  }
}
