package fleet.localSupervisor.frontend

import fleet.dock.api.ShipHandle
import kotlinx.coroutines.CoroutineScope

/**
 * The body run with the connected workspace ship: hands the ship to the caller's [cc].
 */
internal class LocalShipsHostLaunchShipClosure2x1x1(
  private val cc: suspend CoroutineScope.(ShipHandle) -> Unit,
) : suspend (CoroutineScope, ShipHandle) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, ship: ShipHandle) {
    scope.cc(ship)
  }
}
