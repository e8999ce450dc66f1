/*
 * Given a network id, attaches the container to that network and hosts ships there. It builds a
 * DockerShipsHost from the stored settings plus the address the executor reports. The constructor
 * captures everything except the network id, so the same instance can serve any network id passed
 * to it.
 */
package fleet.docker.frontend.connector

import fleet.api.ProtocolPath
import fleet.bundles.ResolvedPluginsConfig
import fleet.common.ExecService
import fleet.dock.api.ShipDescriptor
import fleet.docker.common.DockerProcessExecutor
import fleet.docker.frontend.ssh.SshExecutor
import fleet.supervisor.api.ShipsHost
import kotlinx.coroutines.CoroutineScope

/**
 * Connects the container to the given network and hosts ships on it using the container's address there.
 */
internal class DockerShipHostSupervisorConnectToDockerContainerClosure2x4(
  private val executor: DockerProcessExecutor,
  private val containerId: String,
  private val hostShips: suspend (CoroutineScope, ShipsHost<DockerSupervisorWorkspaceParams>) -> Unit,
  private val scope: CoroutineScope,
  private val shipDescriptor: ShipDescriptor,
  private val pluginsConfig: ResolvedPluginsConfig?,
  private val cachePath: ProtocolPath,
  private val remoteLauncherPath: String,
  private val sshExecutor: SshExecutor?,
  private val execService: ExecService,
) : suspend (String) -> Unit {
  override suspend fun invoke(networkId: String) {
    // hostShips runs inside the connection callback and receives the stored scope rather than the
    // caller's. hostIp comes from the callback, and networkId is also handed to DockerShipsHost.
    executor.withContainerConnectedToNetwork(containerId, networkId) { hostIp ->
      hostShips(scope, DockerShipsHost(shipDescriptor,
                                       hostIp,
                                       containerId,
                                       pluginsConfig,
                                       cachePath,
                                       remoteLauncherPath,
                                       executor,
                                       sshExecutor,
                                       execService,
                                       networkId))
    }
  }
}
