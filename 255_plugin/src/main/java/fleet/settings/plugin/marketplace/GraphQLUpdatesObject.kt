/*
 * Nests the updates list under an "updates" key, inside the response's data object.
 */
package fleet.settings.plugin.marketplace

import kotlinx.serialization.Serializable

@Serializable
internal data class GraphQLUpdatesObject(val updates: GraphQLUpdatesList)
