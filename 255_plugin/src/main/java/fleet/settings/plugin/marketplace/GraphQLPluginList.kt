/*
 * Serializable plugin search result; missing fields default to zero total and no plugins.
 */
package fleet.settings.plugin.marketplace

import kotlinx.serialization.Serializable

@Serializable
data class GraphQLPluginList(
  val total: Int = 0,
  val plugins: List<GraphQlPluginDto> = listOf())
