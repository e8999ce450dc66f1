/*
 * Lists the serializable states a cell can take; of these, only Complete carries data, its
 * timestamp.
 */
package fleet.marine.common

import kotlinx.serialization.Serializable

@Serializable
sealed interface MarineCellStatus {
  @Serializable
  object Created :
    MarineCellStatus

  @Serializable
  object Waiting : MarineCellStatus

  @Serializable
  object Running : MarineCellStatus

  @Serializable
  data class Complete(val timestamp: Long) : MarineCellStatus
}
