/*
 * Serializable host and port for an FSD server, defaulting to localhost and port 0, with its ship
 * type and route id.
 */
package fleet.dock.connectors

import fleet.dock.api.ShipType
import fleet.util.UID

import kotlinx.serialization.Serializable

@Serializable
data class FsdServerParams(val host: String = "localhost", val port: Int = 0) {
  companion object {
    val type: ShipType = ShipType("FSD_SERVER")

    val FSD_SERVER_ROUTE: UID = UID.fromString("FSD_SERVER_ROUTE")
  }
}
