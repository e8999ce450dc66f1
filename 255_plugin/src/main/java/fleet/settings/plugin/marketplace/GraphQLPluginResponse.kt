/*
 * Serializable wrapper whose single data field holds a GraphQLPluginObject.
 */
package fleet.settings.plugin.marketplace

import kotlinx.serialization.Serializable

@Serializable
data class GraphQLPluginResponse(val data: GraphQLPluginObject)
