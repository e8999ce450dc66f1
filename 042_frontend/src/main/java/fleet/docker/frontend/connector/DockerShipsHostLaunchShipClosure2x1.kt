/*
 * Suspending callback that ignores its scope and copies the launch request file into the host's
 * container, passing the host's SSH executor and the given progress provider to the copy.
 */
package fleet.docker.frontend.connector

import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import kotlinx.coroutines.CoroutineScope

internal class DockerShipsHostLaunchShipClosure2x1(
  private val host: DockerShipsHost,
  private val launchShipRequestPath: ProtocolPath,
  private val remoteLaunchShipRequestPath: String,
) : suspend (CoroutineScope, SimpleProgressProvider) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider) {
    // The ProtocolPath is the source and the String is the target path in the container, with
    // FLEET_SUPERVISOR_SHIP_DIR passed alongside.
    host.executor.sshAwareCopyToContainer(host.sshExecutor,
                                          FLEET_SUPERVISOR_SHIP_DIR,
                                          host.containerId,
                                          launchShipRequestPath,
                                          remoteLaunchShipRequestPath,
                                          progress)
  }
}
