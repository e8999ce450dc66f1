/*
 * Removes a ship host connection entity when invoked with noShips true, after a two-second pause;
 * with false it does nothing.
 */
package fleet.supervisor.impl.ship

import fleet.kernel.change
import fleet.supervisor.api.ShipHostConnectionEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

internal class WithSupervisorShipWatchIdleConnectionsClosure3x3(
  private val connection: ShipHostConnectionEntity,
) : suspend (CoroutineScope, Boolean) -> Unit {
  override suspend fun invoke(p1: CoroutineScope, noShips: Boolean) {
    if (noShips) {
      // Grace period before the idle connection is deleted
      delay(2.seconds)
      // Cancelling during the delay skips this delete.
      change {
        delete(connection)
      }
    }
  }
}
