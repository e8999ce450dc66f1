package fleet.dock.connectors

import kotlinx.serialization.Serializable

/**
 * Serializable data class; canOpenDirectories defaults to false when omitted from input.
 * [displayName] is the name the user gave the ship, null while it has none.
 */
@Serializable
data class SupervisedShipState(
  val shipParams: SupervisedShipParams,
  val hostName: String,
  val supervisorName: String,
  val canOpenDirectories: Boolean = false,
  val availability: ShipAvailability,
  val displayName: String? = null,
)
