/*
 * Serializable sealed status reporting that a simulator update started or stopped, with each case
 * carrying the UID it applies to.
 */
package fleet.mercury.protocol

import fleet.util.UID

import kotlinx.serialization.Serializable

@Serializable
sealed interface SimulatorUpdateStatus {
  @Serializable
  data class Started(val uid: UID) : SimulatorUpdateStatus

  @Serializable
  data class Stopped(val uid: UID) : SimulatorUpdateStatus
}
