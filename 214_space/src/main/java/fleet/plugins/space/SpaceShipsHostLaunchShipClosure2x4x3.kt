/*
 * Adapts cc to the four-argument ship callback by ignoring shipId and shipParams and forwarding
 * only the handle.
 */
package fleet.plugins.space

import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipParams
import kotlinx.coroutines.CoroutineScope

internal class SpaceShipsHostLaunchShipClosure2x4x3(
  private val cc: suspend CoroutineScope.(ShipHandle) -> Unit
) : suspend (CoroutineScope, ShipId, ShipParams, ShipHandle) -> Unit {
  override suspend fun invoke(scope: CoroutineScope,
                              shipId: ShipId,
                              shipParams: ShipParams,
                              shipHandle: ShipHandle) {
    // cc runs with the given scope as its receiver, so its coroutine work belongs to the caller's
    // scope.
    scope.cc(shipHandle)
  }
}
