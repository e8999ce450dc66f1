/*
 * Runs the given body on a SupervisorShipImpl built from the frontend ship, the deferred DockUi
 * and a new supervisor scope for commands.
 */
package fleet.supervisor.impl.ship

import fleet.dock.api.Ship
import fleet.supervisor.impl.dockui.DockUi
import fleet.util.async.withSupervisor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

internal class WithSupervisorShipWithSupervisorShipClosure2x2x1x2(
  private val body: suspend CoroutineScope.(Ship) -> Unit,
  private val frontendShip: Ship,
  private val dockUiDeferred: Deferred<DockUi>,
) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(p1: CoroutineScope, p2: Job) {
    // Neither the scope nor the Job argument is handed on; only commandsScope reaches the ship.
    withSupervisor { commandsScope ->
      body(SupervisorShipImpl(commandsScope, frontendShip, dockUiDeferred))
    }
  }
}
