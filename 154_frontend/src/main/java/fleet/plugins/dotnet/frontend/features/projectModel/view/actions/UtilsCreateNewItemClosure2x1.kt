/*
 * Suspend callback that, inside a kernel change transaction, asks the located item's view to begin
 * renaming the given new item.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.kernel.change
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithRename

import kotlinx.coroutines.CoroutineScope

internal class UtilsCreateNewItemClosure2x1(private val solutionViewTreeItem: SolutionViewTreeItemWithLocation, private val newItem: SolutionViewTreeItemWithRename) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope): Unit {
        // startRenaming takes the transaction scope as its first argument, so the call must run
        // inside this change block.
        change {
            solutionViewTreeItem.view.startRenaming(this, newItem)
        }
    }
}
