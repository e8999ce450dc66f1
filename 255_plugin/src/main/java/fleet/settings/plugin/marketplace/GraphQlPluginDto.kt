package fleet.settings.plugin.marketplace

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One plugin of a marketplace search answer, with the fields that GraphqlQueries.plugins asks for.
 */
@Serializable
data class GraphQlPluginDto(
  val name: String,
  @SerialName("xmlId") val pluginId: String,
  val lastUpdateDate: Long? = null,
  val downloads: Long? = null,
  val rating: Double? = null,
  val developers: List<String>? = null,
  val tags: List<String>? = null,
  val organization: OrganizationField? = null,
  val fields: GraphQlPluginFields = GraphQlPluginFields(),
)

/**
 * The free-form "fields" object of a plugin; only the keys read here are kept.
 */
@Serializable
data class GraphQlPluginFields(
  val frontendOnly: Boolean = false,
)
