/*
 * Holds the decoded updates and their total, which default to zero and an empty list when missing.
 */
package fleet.settings.plugin.marketplace

import kotlinx.serialization.Serializable

@Serializable
internal data class GraphQLUpdatesList(val total: Int = 0, val updates: List<GraphQlUpdateDto> = emptyList())
