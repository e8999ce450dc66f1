package fleet.plugins.dotnet.frontend.features.projectModel.view

import kotlinx.serialization.Serializable

/**
 * Where a solution view opens: at a node of a project model tree (the path of node ids from the
 * root down), or with nothing to reveal.
 */
@Serializable
sealed class SolutionViewLocation {
  @Serializable
  data class Node(val treeId: Int, val nodes: List<Int>) : SolutionViewLocation()

  @Serializable
  data object None : SolutionViewLocation()
}
