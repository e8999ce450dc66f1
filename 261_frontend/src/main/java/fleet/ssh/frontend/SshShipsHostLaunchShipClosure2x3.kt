/*
 * Connects to a remote workspace over SSH through the host's connection, passing the remote port,
 * workspace and ship ids, availability flow and body callback, and suspends while that call runs.
 * However the call ends, the finally block decides whether the workspace ship must be stopped,
 * then logs termination. A stop is attempted only when the ship is hosted, by the constructor flag
 * or by the RecentShips state in the coroutine context. It also requires the latest SSH session to
 * be still open.
 */
package fleet.ssh.frontend

import fleet.dock.api.RecentShips
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.connectors.ShipAvailability
import fleet.dock.connectors.isHosted
import fleet.kernel.rete.first
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.time.Duration.Companion.seconds

internal class SshShipsHostLaunchShipClosure2x3(
  private val host: SshShipsHost,
  private val remotePortProvider: suspend () -> Int,
  private val params: SshWorkspaceParams,
  private val shipId: ShipId,
  private val shipDescriptor: ShipDescriptor,
  private val windowId: Long?,
  private val portAvailabilityFlow: MutableStateFlow<ShipAvailability>,
  private val hosted: Boolean,
  private val cc: suspend CoroutineScope.(ShipHandle) -> Unit,
  private val workspaceShipId: String,
) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, job: Job) {
    try {
      val connection = host.connection
      connection.connectToWorkspaceViaSsh(
        remotePort = remotePortProvider(),
        workspaceId = params.workspaceId,
        shipId = shipId,
        shipDescriptor = shipDescriptor,
        windowId = windowId,
        hostParams = host.hostParams,
        availabilityFlow = portAvailabilityFlow,
        isHosted = hosted,
        body = cc
      )
    }
    finally {
      // Placed in finally so the shutdown check runs after a normal return, an exception or
      // cancellation alike.
      shutdownWorkspaceIfNeeded(scope)
      logger.debug { "SSH frontend launchShip terminated." }
    }
  }

  private suspend fun shutdownWorkspaceIfNeeded(scope: CoroutineScope) {
    // The lookup requires RecentShips in the scope's context, since the !! throws otherwise; a
    // missing shipId entry or null ship state counts as not hosted.
    val mustStopWorkspaceShip = hosted ||
                                scope.coroutineContext[RecentShips]!!.state.value.get(shipId)?.shipState?.let { it.isHosted() } == true
    if (mustStopWorkspaceShip) {
      val clientSession = host.connection.latestSession.value
      // A null, closed or closing session means no stop command can be sent, so shutdown is
      // skipped with a warning instead of failing.
      if (clientSession == null || !clientSession.isOpen || clientSession.isClosing) {
        logger.warn { "Skipping workspace shutdown because ssh connection is no longer open." }
      }
      else {
        // stop the remote workspace ship even while this coroutine is being cancelled
        withContext(NonCancellable) {
          // Bounds the shutdown, since under NonCancellable a stalled SSH command could otherwise
          // hold this finally block open indefinitely.
          withTimeout(5.seconds) {
            val sshHostParams = host.hostParams.first()
            host.connection.stopWorkspaceViaSsh(
              workspaceShipId = workspaceShipId,
              hostParams = sshHostParams,
              launcherRemotePathString = host.remoteLauncherPathString,
              platform = host.platform
            )
          }
        }
      }
    }
  }
}
