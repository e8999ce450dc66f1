/*
 * Serializable command name with string parameters, which default to an empty map when omitted.
 */
package fleet.dock.connectors

import kotlinx.serialization.Serializable

@Serializable
data class PerformRequest(
  val command: String,
  val params: Map<String, String> = emptyMap()
)
