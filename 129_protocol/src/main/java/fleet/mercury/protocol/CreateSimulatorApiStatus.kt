/*
 * Serializable simulator-creation result: success carries the simulator's name; failure carries
 * nothing.
 */
package fleet.mercury.protocol

import kotlinx.serialization.Serializable

@Serializable
sealed interface CreateSimulatorApiStatus {
  @Serializable
  data class Success(val name: String): CreateSimulatorApiStatus

  @Serializable
  data object Failure: CreateSimulatorApiStatus
}
