package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.bundles.ResolvedPluginsConfig
import fleet.dock.api.ShipDescriptor
import fleet.kernel.rete.Query
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import kotlinx.coroutines.CoroutineScope

/**
 * Once the remote fsd ship is reachable, hands [body] the ships host that launches workspaces on the remote host
 * through the same connection and setup.
 */
internal class SshHostSupervisorWithRemoteSetupClosure2x3(
  private val body: suspend CoroutineScope.(SshShipsHost) -> Unit,
  private val connection: FleetSshConnection,
  private val params: Query<SshHostParams>,
  private val platform: Platform,
  private val remoteCacheDir: ProtocolPath,
  private val remoteLauncherPathString: String,
  private val newShipDescriptor: ShipDescriptor,
  private val newShipPluginsConfig: ResolvedPluginsConfig?,
) : suspend (CoroutineScope, RemoteFsdEndpointsEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, remoteEndpoints: RemoteFsdEndpointsEntity) {
    val shipsHost = SshShipsHost(
      connection = connection,
      hostParams = params,
      platform = platform,
      remoteCacheDir = remoteCacheDir,
      remoteLauncherPathString = remoteLauncherPathString,
      newShipDescriptor = newShipDescriptor,
      newShipPluginsConfig = newShipPluginsConfig,
      remoteEndpoints = remoteEndpoints,
    )
    body(scope, shipsHost)
  }
}
