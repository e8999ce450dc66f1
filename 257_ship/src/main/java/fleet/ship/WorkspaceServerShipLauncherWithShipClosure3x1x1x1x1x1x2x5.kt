/*
 * Runs the caller's body against a workspace Ship built from the running state, a fresh commands
 * scope and the current transactor.
 */
package fleet.ship

import fleet.dock.api.Ship
import fleet.dock.api.ShipState
import fleet.kernel.transactor
import fleet.util.async.withCoroutineScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

internal class WorkspaceServerShipLauncherWithShipClosure3x1x1x1x1x1x2x5(
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope, StateFlow<ShipState>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, runningState: StateFlow<ShipState>) {
    // Commands launched through the Ship live in this scope, so they end with the body.
    withCoroutineScope { commandsScope ->
      val transactor = transactor()
      body(workspaceServerShip(runningState, commandsScope, transactor))
    }
  }
}
