/*
 * Launches an FSD ship over an existing SSH connection and publishes the returned port into a
 * shared state flow. The host params are read from the query first. They are then passed, with the
 * stored descriptor, version, platform and remote paths, to the supervisor's launch call.
 */
package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.dock.api.ShipDescriptor
import fleet.kernel.rete.Query
import fleet.kernel.rete.first
import fleet.ssh.frontend.mina.FleetSshConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class RemoteFsdPortPublisher(
  private val supervisor: SshHostSupervisor,
  private val connection: FleetSshConnection,
  private val newShipDescriptor: ShipDescriptor,
  private val fleetVersion: String,
  private val platform: Platform,
  private val hostParams: Query<SshHostParams>,
  private val remoteCacheDir: ProtocolPath,
  private val remoteLauncherPathString: String,
  private val remotePortFlow: MutableStateFlow<Int?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend operator fun invoke(coroutineScope: CoroutineScope) {
    val params = hostParams.first()

    // with(supervisor) makes the supervisor the receiver, so its launchFsdShip can be called on
    // the connection.
    val newPort = with(supervisor) {
      connection.launchFsdShip(
        newShipDescriptor,
        fleetVersion,
        platform,
        params,
        remoteCacheDir,
        remoteLauncherPathString
      )
    }
    // The previous value is ignored; collectors of the flow then see the new port.
    remotePortFlow.update {
      newPort
    }
  }
}
