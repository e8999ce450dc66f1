package fleet.dock.connectors

import fleet.dock.api.ShipId
import fleet.dock.api.ShipType
import kotlinx.serialization.Serializable

/** Parameters of the supervisor ship, the one ship that shows the welcome screen and runs the others. */
@Serializable
data class SupervisorShipParams(val recoverLayout: Boolean = true) {
  companion object {
    val type: ShipType = ShipType("SUPERVISOR")
  }
}

/** The supervisor is a singleton: it always runs under this id. */
val supervisorShipId: ShipId = ShipId("supervisor")
