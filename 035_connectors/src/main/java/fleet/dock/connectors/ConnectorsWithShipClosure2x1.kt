package fleet.dock.connectors

import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipParams
import kotlinx.coroutines.CoroutineScope

/** Runs the ship body and shuts the ship down once it completes or fails. */
internal class ConnectorsWithShipClosure2x1(private val body: suspend CoroutineScope.(ShipId, ShipParams, ShipHandle) -> Unit,
                                    private val shipId: ShipId,
                                    private val shipParams: ShipParams,
                                    private val shipHandle: ShipHandle) : suspend (CoroutineScope) -> Unit {override suspend fun invoke(p1: CoroutineScope) {try {
  // The body gets the scope this closure is invoked with, so its children live and are cancelled
  // with that scope.
  body(p1, shipId, shipParams, shipHandle)
}
finally {
  // In finally so the ship is shut down on normal return, on exception and on cancellation alike.
  shipHandle.shutdown()
}}
}
