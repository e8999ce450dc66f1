package fleet.supervisor.impl.ship

import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.supervisor.api.LaunchShipScope
import fleet.supervisor.api.ShipsHost

import kotlinx.coroutines.CoroutineScope

/** Calls the ships host's launchShip in [scope]: the form for callers outside a LaunchShipScope. */
internal suspend fun <W> ShipsHost<W>.launchShip(
  scope: LaunchShipScope,
  windowId: Long?,
  shipId: ShipId,
  params: W,
  cc: suspend CoroutineScope.(ShipHandle) -> Unit,
) {
  with(this) { scope.launchShip(windowId, shipId, params, cc) }
}
