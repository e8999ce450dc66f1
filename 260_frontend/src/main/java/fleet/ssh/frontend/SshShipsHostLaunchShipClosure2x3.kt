/*
 * Runs an SSH workspace connection for one ship as a suspend function of a scope and job.
 * Afterwards, whether the connection ended normally, failed or was cancelled, it decides whether
 * to shut the remote workspace down. That shutdown runs only while the SSH connection is still
 * open, uncancellable and bounded by a five-second timeout.
 */
package fleet.ssh.frontend

import fleet.dock.api.RecentShips
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.connectors.ShipAvailability
import fleet.dock.connectors.isHosted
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
  private val isHosted: Boolean,
  private val cc: suspend CoroutineScope.(ShipHandle) -> Unit,
  private val workspaceShipId: String,
) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, job: Job) {
    try {
      // The port provider is called just before connecting, and this call suspends until the
      // connection ends.
      host.connection.connectToWorkspaceViaSsh(
        remotePortProvider(),
        params.workspaceId,
        shipId,
        shipDescriptor,
        windowId,
        host.hostParams,
        portAvailabilityFlow,
        isHosted,
        cc,
      )
    }
    finally {
      // Runs on success, exception or cancellation.
      shutdownIfNeeded(scope)
      logger.debug { "SSH frontend launchShip terminated." }
    }
  }

  /**
   * When isHosted is false and the ship has no entry in RecentShips state, returns without
   * shutting down; a missing RecentShips context element makes the !! throw.
   */
  private suspend fun shutdownIfNeeded(scope: CoroutineScope) {
    // besides explicitly hosted launches, also shut down when the recent ships mark this ship as hosted
    val shouldShutdown = isHosted || isHosted(
      scope.coroutineContext[RecentShips]!!.state.value[shipId]?.shipState ?: return
    )

    if (shouldShutdown) {
      if (host.connection.isConnected()) {
        // NonCancellable lets the shutdown proceed even when this finally runs because of
        // cancellation.
        withContext(NonCancellable) {
          withTimeout(5.seconds, SshShipsHostLaunchShipClosure2x3x1x1(host, workspaceShipId))
        }
      }
      else {
        logger.warn { "Skipping workspace shutdown because ssh connection is no longer open." }
      }
    }
  }
}
