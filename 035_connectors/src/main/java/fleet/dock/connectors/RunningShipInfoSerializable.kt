package fleet.dock.connectors

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.api.ShipState
import fleet.dock.api.ShipType
import kotlinx.serialization.Serializable

/**
 * A running ship as a dock tells another process about it (the dock's [fleet.dock.api.RunningShipInfo] without the
 * live handle): which ship it is, of which kind, and the build it runs.
 */
@Serializable
data class RunningShipInfoSerializable(
  val shipId: ShipId,
  val shipType: ShipType,
  val shipBundleDescriptor: ShipDescriptor,
)

/** The state of the ship [shipId] (its text entries, as [ShipState] holds them) as a dock sends it to another process. */
@Serializable
data class ShipStateSerializable(val shipId: ShipId, val data: Map<String, String>)
