/*
 * Updates the local ship to the given descriptor, restarts the frontend's ship with it, and waits
 * for the restarted ship's handle.
 */
package fleet.frontend

import fleet.common.plugins.updateLocalShip
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipScope
import kotlinx.coroutines.CoroutineScope

class FrontendPluginsCreateShipUpdateAvailableNotificationClosure1x2(private val shipDescriptor: ShipDescriptor) : suspend (CoroutineScope) -> ShipHandle {
  override suspend fun invoke(scope: CoroutineScope) : ShipHandle {
    updateLocalShip(scope.coroutineContext, shipDescriptor)
    // Throws if the coroutine context carries no ShipScope.
    val shipScope = scope.coroutineContext[ShipScope]!!
    // A null result from restartShip fails with an IllegalStateException instead of being awaited.
    return checkNotNull(shipScope.restartShip(FrontendEntity.single().shipId, shipDescriptor = shipDescriptor)) { "ship was not restarted" }.await()
  }

}
