/*
 * Invokes supervisorWorkers in the caller's coroutine and suspends until it returns.
 */
package fleet.supervisor.impl.ship

import kotlinx.coroutines.CoroutineScope

internal class WithSupervisorShipWithSupervisorShipClosure2x2x1x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    supervisorWorkers()
  }
}
