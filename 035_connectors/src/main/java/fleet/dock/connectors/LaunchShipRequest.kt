package fleet.dock.connectors

import fleet.dock.api.ShipDescriptor
import kotlinx.serialization.Serializable

/**
 * Asks a dock to launch the ship build of [shipDescriptor] with parameters of type [paramsType] encoded as
 * [paramsJson]; [setupId], when given, becomes the id of the launched ship.
 */
@Serializable
data class LaunchShipRequest(
  val shipDescriptor: ShipDescriptor,
  val paramsType: String,
  val paramsJson: String,
  val setupId: String? = null,
)
