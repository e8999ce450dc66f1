/*
 * Serializable sealed result of a debugger variable action, either a location or a full string
 * value.
 */
package fleet.protocol.debug

import fleet.api.Location
import kotlinx.serialization.Serializable

@Serializable
sealed class VariableActionResult {
  @Serializable
  data class Navigatable(val location: Location): VariableActionResult()

  /**
   * Carries the complete value as plain text.
   */
  @Serializable
  data class FullValue(val value: String): VariableActionResult()
}
