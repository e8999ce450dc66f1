/*
 * Serializable wrapper holding the plugins list returned by a marketplace search.
 */
package fleet.settings.plugin.marketplace

import kotlinx.serialization.Serializable

@Serializable
data class GraphQLPluginObject(val plugins: GraphQLPluginList)
