package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.child
import fleet.api.parent
import fleet.api.SolutionViewItemKey
import fleet.plugins.dotnet.common.api.ProjectModelNode
import fleet.plugins.dotnet.common.api.ProjectModelNodeDescription
import fleet.plugins.dotnet.common.api.SolutionViewNodeDescriptor
import fleet.plugins.dotnet.common.entities.ChildrenState
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewCommonTreeItemWithRename
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectFileTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewProjectTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation

// Creates a placeholder node entity that starts in renaming state
internal class UtilsCreateNewItemEntityClosure2x1(
    private val tree: ProjectModelTreeEntity,
    private val id: Int,
    private val solutionViewTreeItem: SolutionViewTreeItemWithLocation,
    private val node: ProjectModelNodeEntity,
    private val isFolder: Boolean
) : Function1<ChangeScope, ProjectModelNodeEntity> {
    override operator fun invoke(changeScope: ChangeScope): ProjectModelNodeEntity {
        // The key pairs the tree id with the caller-supplied id, so the same id in another tree
        // does not collide.
        val nodeId = SolutionViewItemKey(tree.id, id)
        // For projects and project files, requireNotNull throws if the address has no parent, such
        // as a root address.
        val address = when (solutionViewTreeItem) {
            // For a project or project file the new item goes into the containing directory
            is SolutionViewProjectTreeItem,
            is SolutionViewProjectFileTreeItem -> requireNotNull((solutionViewTreeItem as SolutionViewCommonTreeItemWithRename).address.parent())
            // Otherwise the item's own address is the target location
            else -> solutionViewTreeItem.address
        }
        // The entity is created already renaming and not synced, so the view shows an editable row
        // with no children to load.
        return changeScope.new(ProjectModelNodeEntity) {
            // Next to a project file the fake node hangs under the file's parent; otherwise it is a child of the target node
            it.set(ProjectModelNodeEntity.parentAttr, if (solutionViewTreeItem is SolutionViewProjectFileTreeItem) node.parent else node)
            it.set(ProjectModelNodeEntity.idAttr, nodeId)
            it.set(ProjectModelNodeEntity.treeAttr, tree)
            it.set(ProjectModelNodeEntity.isRenamingAttr, true)
            it.set(ProjectModelNodeEntity.childrenSyncStateAttr, ChildrenState.NotSynced)
            it.set(
                ProjectModelNodeEntity.nodeAttr,
                ProjectModelNode(
                    id,
                    SolutionViewNodeDescriptor.SolutionViewNewItemProjectNode(
                        // Placeholder description with an empty name
                        ProjectModelNodeDescription("", null, "", false, 0),
                        isFolder,
                        address.child("FAKE.txt"),
                    )
                )
            )
        }
    }
}
