package fleet.dock.api

import kotlinx.serialization.Serializable

/** Why a ship could not be launched as asked (unverified, expired, incompatible, …), by its id. */
@Serializable
data class LaunchShipProblem(val id: String) {
  override fun toString(): String = id
}

/** The arguments a ship was launched with, as the JSON text of its launcher's parameter type. */
@Serializable
data class ShipParams(val json: String) {
  /** The JSON text, as the ship's launcher config. */
  val config: String get() = json

  override fun toString(): String = json
}
