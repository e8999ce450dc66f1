/*
 * Serializable event id and data with a mutable count that increment raises by one.
 */
package fleet.reporting.fus.impl

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class LogEventActionSurrogate(val id: String, val data: Map<String, JsonElement>, var count: Int) {
  fun increment() {
    count++
  }
}
