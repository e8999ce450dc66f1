/*
 * Gives solution-view tree items that are backed by a file address a way to be renamed. Validation
 * checks the new name against the parent directory. The rename itself is handed to a closure that
 * runs under withEntities with the node's tree and the node.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import fleet.api.FileAddress
import fleet.api.name
import fleet.api.parent
import fleet.frontend.util.ValidationError
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import elnovia.model.ActionContext

abstract class SolutionViewCommonTreeItemWithRename(node: ProjectModelNodeEntity, view: SolutionView, parent: SolutionViewTreeItem?, override val address: FileAddress) : SolutionViewCommonTreeItem(node, view, parent), SolutionViewTreeItemWithRename, SolutionViewTreeItemWithLocation {
    override suspend fun rename(newName: String, context: ActionContext): ValidationError? {
        // A node with no tree returns a validation error instead of throwing, so the rename stops
        // before any model access.
        val projectModelService = node.tree ?: return ValidationError("Could not locate project model service")
        // Read before renaming, so the undo group label names the item as it was.
        val oldName = name
        return withEntities(
            projectModelService,
            node,
            body = SolutionViewCommonTreeItemWithRenameRenameClosure2(this, projectModelService, oldName, this, newName)
        )
    }

    override suspend fun validateName(newName: String): ValidationError? {
        // Keeping the current name is always valid, so the item is never checked against itself.
        if (newName == address.name) return null

        // requireNotNull throws IllegalArgumentException for an address that has no parent.
        val parent = requireNotNull(address.parent)
        return validateNewFile(parent, newName)
    }

    override suspend fun afterRename(newName: String, context: ActionContext) {
    }

    override fun cancelRename(context: ActionContext, newName: String?, broken: Boolean) {
    }
}
