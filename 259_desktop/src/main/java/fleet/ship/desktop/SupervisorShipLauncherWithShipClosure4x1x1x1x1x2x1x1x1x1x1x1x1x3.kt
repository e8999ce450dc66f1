/*
 * Runs the given body through withSupervisorShip for the frontend ship, inside a tracing span
 * named supervise; the body gets the ship as its argument and runs with a CoroutineScope receiver.
 */
package fleet.ship.desktop

import fleet.dock.api.Ship
import fleet.supervisor.impl.ship.withSupervisorShip
import fleet.tracing.spannedScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class SupervisorShipLauncherWithShipClosure4x1x1x1x1x2x1x1x1x1x1x1x1x3(
  private val frontendShip: Ship,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, job: Job) {
    spannedScope("supervise") {
      withSupervisorShip(frontendShip, body)
    }
  }
}
