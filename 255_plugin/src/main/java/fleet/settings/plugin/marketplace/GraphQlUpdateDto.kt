package fleet.settings.plugin.marketplace

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One update of a marketplace updates answer (id, version, size), as GraphqlQueries.updates asks.
 */
@Serializable
data class GraphQlUpdateDto(
  @SerialName("id") val mpUpdateId: Int,
  val version: String,
  val size: Int = 0,
)
