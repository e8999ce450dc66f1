/*
 * Builds, inside a database change, the entity for a new solution folder that is named afterwards.
 * Its key pairs the tree's id with the given id. Its parent depends on the kind of the clicked
 * item. It starts with renaming on and its children marked NotSynced.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.SolutionViewItemKey
import fleet.api.parent
import fleet.plugins.dotnet.common.api.ProjectModelNode
import fleet.plugins.dotnet.common.api.ProjectModelNodeDescription
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor
import fleet.plugins.dotnet.common.entities.ChildrenState
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectFileTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation

internal class NewActionsNewSolutionFolderContextActionEntityClosure1x1x1x1(
    private val tree: ProjectModelTreeEntity,
    private val id: Int,
    private val solutionViewTreeItem: SolutionViewTreeItemWithLocation,
    private val node: ProjectModelNodeEntity,
) : (ChangeScope) -> ProjectModelNodeEntity {
    /**
     * Returns the created entity so that the caller can go on to start renaming it.
     */
    override operator fun invoke(change: ChangeScope): ProjectModelNodeEntity {
        val nodeId = SolutionViewItemKey(tree.id, id)
        val address = when (solutionViewTreeItem) {
            is SolutionViewProjectTreeItem, is SolutionViewProjectFileTreeItem -> requireNotNull(parent(solutionViewTreeItem.address))
            else -> solutionViewTreeItem.address
        }
        return change.new(ProjectModelNodeEntity) {
            // For a project-file item, the folder goes under node's parent, so it sits beside
            // node. For every other item, it goes directly under node.
            it[ProjectModelNodeEntity.parentAttr] =
                if (solutionViewTreeItem is SolutionViewProjectFileTreeItem) node.parent else node
            it[ProjectModelNodeEntity.idAttr] = nodeId
            it[ProjectModelNodeEntity.treeAttr] = tree
            it[ProjectModelNodeEntity.isRenamingAttr] = true
            it[ProjectModelNodeEntity.childrenSyncStateAttr] = ChildrenState.NotSynced
            // The node model reuses id, so it matches the id part of the entity's
            // SolutionViewItemKey.
            it[ProjectModelNodeEntity.nodeAttr] = ProjectModelNode(
                id,
                SolutionViewNodeDescriptor.SolutionViewNewSolutionFolderNode(
                    ProjectModelNodeDescription("", null, "", false, 0),
                    ""
                ),
            )
        }
    }
}
