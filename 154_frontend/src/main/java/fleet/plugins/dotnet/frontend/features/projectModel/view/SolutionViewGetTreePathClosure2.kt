/*
 * Maps a project model node to its id, which serves as the SolutionViewItemKey for that node in
 * the solution view.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.api.SolutionViewItemKey
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity

internal object SolutionViewGetTreePathClosure2 : (ProjectModelNodeEntity) -> SolutionViewItemKey {
  override fun invoke(node: ProjectModelNodeEntity): SolutionViewItemKey = node.id
}
