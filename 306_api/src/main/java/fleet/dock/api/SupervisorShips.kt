package fleet.dock.api

import kotlinx.serialization.Serializable

/**
 * A host of a supervisor as docks pass it along: the supervisor's key and bundle, the host id serialized, and for a
 * host not known yet its params serialized.
 */
@Serializable
data class SupervisorHostInfo(
  val supervisorKey: String,
  val supervisorBundle: String,
  val serializedHostId: String,
  val serializedHostParams: String? = null,
)

/** What a ship launched on a supervisor's host opens: a directory, or the ship's own params serialized. */
@Serializable
sealed class OpenSupervisorShip {
  @Serializable
  data class Dir(val directory: String) : OpenSupervisorShip()

  @Serializable
  data class Params(val serializedParams: String) : OpenSupervisorShip()
}
