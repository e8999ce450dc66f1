/*
 * Suspend block that puts a newly created node into rename mode. Inside a change transaction, it
 * asks the location item's view to start renaming newItem.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.kernel.change
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithRename

import kotlinx.coroutines.CoroutineScope

internal class NewActionsNewSolutionFolderContextActionClosure1x1x1x1(
    private val solutionViewTreeItem: SolutionViewTreeItemWithLocation,
    private val newItem: SolutionViewTreeItemWithRename,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused, and the change receiver is what startRenaming gets.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        change {
            solutionViewTreeItem.view.startRenaming(this, newItem)
        }
    }
}
