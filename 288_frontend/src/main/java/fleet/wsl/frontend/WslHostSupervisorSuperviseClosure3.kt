/*
 * Builds a WSL ships host from the values captured at construction plus the remote endpoints given
 * at call time. It then runs the captured hostShips action on that host, in the caller's scope.
 */
package fleet.wsl.frontend

import fleet.dock.api.ShipDescriptor
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import kotlinx.coroutines.CoroutineScope

internal class WslHostSupervisorSuperviseClosure3(private val hostShips: suspend CoroutineScope.(ShipsHost<WslWorkspaceParams>) -> Unit,
                                                  private val hostId: WslId,
                                                  private val wslIp: String,
                                                  private val detectedWslVersion: Int?,
                                                  private val shipDescriptor: ShipDescriptor,
                                                  private val wslLauncherPath: String) : suspend (CoroutineScope, RemoteFsdEndpointsEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, remoteEndpoints: RemoteFsdEndpointsEntity) {
    // A new host is built on every invocation, so each endpoints entity gets its own host.
    val host = WslShipsHost(hostId, wslIp, detectedWslVersion, shipDescriptor, remoteEndpoints, wslLauncherPath)
    scope.hostShips(host)
  }
}
