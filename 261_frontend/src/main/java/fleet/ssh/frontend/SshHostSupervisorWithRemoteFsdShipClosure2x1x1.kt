/*
 * Runs the supplied body with the remote fsd endpoints while a separately launched watcher job
 * follows a query built from those same endpoints and keeps hostStatusFlow current. When the query
 * reports endpoints, the status is set to Ready. When it reports none, the watcher polls the
 * supervisor over the SSH connection for the fsd ship and relaunches it through
 * RemoteFsdPortPublisher whenever it is missing, which can also feed remotePortFlow.
 */
package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.dock.api.ShipDescriptor
import fleet.kernel.rete.Query
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import fleet.util.async.catching
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// While the remote fsd endpoints exist the host is Ready; once they are gone the fsd ship is polled
// and relaunched whenever it is missing. The body runs alongside this watcher.
internal class SshHostSupervisorWithRemoteFsdShipClosure2x1x1(
  private val supervisor: SshHostSupervisor,
  private val connection: FleetSshConnection,
  private val platform: Platform,
  private val remoteLauncherPathString: String,
  private val newShipDescriptor: ShipDescriptor,
  private val hostStatusFlow: MutableStateFlow<HostConnectionStatus>,
  private val fleetVersion: String,
  private val hostParams: Query<SshHostParams>,
  private val remoteCacheDir: ProtocolPath,
  private val remotePortFlow: MutableStateFlow<Int?>,
  private val body: suspend CoroutineScope.(RemoteFsdEndpointsEntity) -> Unit,
) : suspend (CoroutineScope, RemoteFsdEndpointsEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, remoteEndpoints: RemoteFsdEndpointsEntity) {
    // The watcher is launched in the caller's scope, so it runs concurrently with body rather than
    // before it.
    val job = scope.launch {
      // For the first 3000 ms the watcher neither queries nor changes the host status.
      delay(3000)
      val query = query(SshHostSupervisorWithRemoteFsdShipClosure2x1x1x1x1(remoteEndpoints))
      query.collectLatest { remoteFsdEndpoints ->
        if (remoteFsdEndpoints.isNotEmpty()) {
          hostStatusFlow.update { HostConnectionStatus.Ready }
          // This ends the handling of a non-empty result only, so no polling runs while endpoints
          // are present.
          return@collectLatest
        }
        while (isActive) {
          // The ship is checked again on every pass, so a ship that disappears after a relaunch is
          // detected on a later pass.
          if (!with(supervisor) { connection.hasFsdShip(platform, remoteLauncherPathString, newShipDescriptor) }) {
            hostStatusFlow.update { HostConnectionStatus.Connecting("Lost connection to remote filesystem", null) }
            logger.info { "Fsd ship went missing. Relaunching!" }
            // Relaunch errors are logged as warnings and the loop keeps polling rather than ending
            // the watcher.
            catching(RemoteFsdPortPublisher(supervisor,
                                                                          connection,
                                                                          newShipDescriptor,
                                                                          fleetVersion,
                                                                          platform,
                                                                          hostParams,
                                                                          remoteCacheDir,
                                                                          remoteLauncherPathString,
                                                                          remotePortFlow)).onFailure { err ->
              logger.warn(err) { "Failed to relaunch fsd ship" }
            }
          }
          // Passes are 5000 ms apart, whether or not a relaunch happened.
          delay(5000)
        }
      }
    }
    // The body receives the same endpoints that the watcher's query was built from.
    job.use {
      body(remoteEndpoints)
    }
  }
}
