/*
 * Waits for an SSH tunnel's local port and then opens a remote fsd connection through it. The
 * tunnel port flow is mapped to "localhost:<port>" strings and turned into a state flow. That flow
 * is passed to withRemoteFsdConnection together with another callback object. The callback carries
 * every constructor value through unchanged, so the remote setup step and the final body receive
 * the same supervisor, connection, flows and paths.
 */
package fleet.ssh.frontend

import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.dock.api.ShipDescriptor
import fleet.kernel.rete.Query
import fleet.ssh.frontend.mina.FleetSshConnection
import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.util.RemoteFsdEndpointsEntity
import fleet.supervisor.api.util.withRemoteFsdConnection
import fleet.util.async.firstNotNull
import fleet.util.async.withCoroutineScope

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Callable as a suspend function of a scope and a tunnel port flow, where a null port means the
 * tunnel port is not yet known.
 */
internal class SshHostSupervisorWithRemoteFsdShipClosure2(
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
  private val body: suspend (CoroutineScope, RemoteFsdEndpointsEntity) -> Unit,
) : suspend (CoroutineScope, StateFlow<Int?>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, tunnelPortFlow: StateFlow<Int?>) {
    // wait until the tunnel port is known before connecting
    tunnelPortFlow.firstNotNull()
    // stateIn needs a running scope for its collector, and this block supplies one tied to this
    // call. Because a non-null port has already been seen, the address flow normally has a first
    // value ready at once.
    withCoroutineScope { coroutineScope ->
      withRemoteFsdConnection(
        tunnelPortFlow.filterNotNull()
          .map { "localhost:$it" }
          .stateIn(coroutineScope),
        SshHostSupervisorWithRemoteFsdShipClosure2x1x1(
          supervisor,
          connection,
          platform,
          remoteLauncherPathString,
          newShipDescriptor,
          hostStatusFlow,
          fleetVersion,
          hostParams,
          remoteCacheDir,
          remotePortFlow,
          body,
        ),
      )
    }
  }
}
