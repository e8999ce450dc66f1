/*
 * Maps a project model node to its parent node, returning null whenever the node has no parent.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity

internal object SolutionViewGetTreePathClosure : (ProjectModelNodeEntity) -> ProjectModelNodeEntity? {
    override fun invoke(node: ProjectModelNodeEntity): ProjectModelNodeEntity? = node.parent
}
