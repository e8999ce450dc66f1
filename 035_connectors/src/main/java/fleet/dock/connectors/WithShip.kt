package fleet.dock.connectors

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipParams
import fleet.dock.api.ShipScope
import fleet.dock.api.ShipType
import fleet.dock.api.TransientShipParameters
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Launches a ship of [shipType] from [shipDescriptor] with [params] and runs [body] with it once it is
 * up; the ship is shut down when the body ends, and the body is cancelled when the ship ends first.
 */
suspend fun <T> withShip(
  shipScope: ShipScope,
  shipDescriptor: ShipDescriptor,
  shipType: ShipType,
  serializer: KSerializer<T>,
  params: T,
  transientShipParameters: TransientShipParameters,
  shipId: ShipId,
  body: suspend CoroutineScope.(ShipId, ShipParams, ShipHandle) -> Unit,
) {
  val shipHandle = shipScope.launchShip(shipDescriptor, shipType, serializer, params, transientShipParameters.withShipId(shipId)).await()
  val shipParams = ShipParams(Json.encodeToString(serializer, params))
  coroutineScope {
    launch { ConnectorsWithShipClosure2x1(body, shipId, shipParams, shipHandle).invoke(this) }
      .use { job -> ConnectorsWithShipClosure2x2(shipHandle).invoke(this, job) }
  }
}
