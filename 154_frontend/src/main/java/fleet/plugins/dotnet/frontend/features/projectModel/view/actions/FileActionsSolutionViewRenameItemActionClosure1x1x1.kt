/*
 * Starts inline renaming of one solution view tree item inside a change block, passing that
 * block's receiver and the item to the item's view.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.kernel.change
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithRename

import kotlinx.coroutines.CoroutineScope

internal class FileActionsSolutionViewRenameItemActionClosure1x1x1(
  private val solutionViewTreeItem: SolutionViewTreeItem
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    change {
      // The cast throws if the item does not support renaming.
      solutionViewTreeItem.view.startRenaming(this, (solutionViewTreeItem as SolutionViewTreeItemWithRename))
    }
  }
}
