/*
 * Holds a located tree item and its tree model so that the new-file work can be passed around as a
 * suspend function value. Invoking it calls createNewItem with isFolder set to false and ignores
 * the scope it receives.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithLocation
import kotlinx.coroutines.CoroutineScope
import elnovia.ui.components.tree.TreeModel

// Coroutine that starts creating a new file under the given tree item
internal class NewActionsNewFileContextActionClosure1x1(
  private val solutionViewTreeItem: SolutionViewTreeItemWithLocation,
  private val treeModel: TreeModel<SolutionViewTreeItem>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    createNewItem(
      solutionViewTreeItem = solutionViewTreeItem,
      treeModel = treeModel,
      isFolder = false
    )
  }
}
