package fleet.settings.plugin.marketplace

import kotlinx.serialization.Serializable

// Graph QL DTOs
@Serializable
internal data class GraphQLUpdateResponse(val data: GraphQLUpdatesObject)
