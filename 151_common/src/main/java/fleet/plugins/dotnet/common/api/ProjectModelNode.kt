package fleet.plugins.dotnet.common.api

import kotlinx.serialization.Serializable

/**
 * One node of the solution view tree as the backend sends it: its project model id and what it
 * shows.
 */
@Serializable
data class ProjectModelNode(val id: Int, val descriptor: SolutionViewNodeDescriptor)
