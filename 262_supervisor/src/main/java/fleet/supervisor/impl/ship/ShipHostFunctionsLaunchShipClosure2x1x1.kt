package fleet.supervisor.impl.ship

import fleet.common.SimpleProgressProvider
import fleet.dock.api.ShipHandle

import kotlinx.coroutines.CoroutineScope

/** The progress shown while a newly launched ship opens: it waits until the ship is up. */
internal class ShipHostFunctionsLaunchShipClosure2x1x1(private val shipHandle: ShipHandle) : suspend (CoroutineScope, SimpleProgressProvider) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, progress: SimpleProgressProvider) {
    shipHandle.await()
  }
}
