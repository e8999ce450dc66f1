/*
 * Serializable record pairing an entity type name with a raw JSON payload.
 */
package fleet.frontend.layout.recovery

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class LayoutInfo18(
  val entityType: String,
  val jsonElement: JsonElement,
)
