/*
 * Connects a launch request to the ships host. It builds one LaunchShipScopeImpl from the caller's
 * coroutine context and starts a child coroutine in scope that mirrors host and ship status into
 * supervisorStateFlow. It then passes that same scope and the callback cc to launchShip.
 */
package fleet.supervisor.impl.ship

import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.supervisor.api.ShipHostConnectionEntity
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.SupervisorKey
import fleet.util.async.catching
import fleet.util.async.use
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// Launches the ship while the host and ship status is mirrored into the supervisor state; a failure is logged and cancels the caller.
internal class ShipHostFunctionsLaunchShipHandleClosure4x1x2x1(
  private val shipHostConnectionEntity: ShipHostConnectionEntity,
  private val supervisorStateFlow: MutableStateFlow<String>,
  private val shipsHost: ShipsHost<Any>,
  private val windowId: Long?,
  private val shipId: ShipId,
  private val params: Any,
  private val supervisorKey: SupervisorKey) : suspend (CoroutineScope, suspend (CoroutineScope, ShipHandle) -> Unit) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope, cc: suspend (CoroutineScope, ShipHandle) -> Unit) {
    catching {
      // The watcher and launchShip share this launchShipScope, so both run under the caller's
      // coroutine context.
      val launchShipScope = LaunchShipScopeImpl(scope.coroutineContext)
      val job = scope.launch {
        shipHostConnectionEntity.watchHostAndShipStatus(launchShipScope, supervisorStateFlow)
      }
      job.use {
        shipsHost.launchShip(launchShipScope, windowId, shipId, params, cc)
      }
    }.onFailure { e ->
      ShipHostFunctions.logger.error(e) { "Supervisor $supervisorKey failed to launch ship" }
      // Rethrowing as CancellationException means callers see a cancellation, not the original
      // exception, which appears only in the log.
      throw CancellationException("Supervisor $supervisorKey failed to launch ship")
    }
  }
}
