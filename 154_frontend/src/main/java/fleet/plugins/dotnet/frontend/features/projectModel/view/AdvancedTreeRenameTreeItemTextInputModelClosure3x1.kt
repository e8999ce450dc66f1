/*
 * Suspending callback that ignores the coroutine scope it receives and ends the rename session for
 * the captured tree item through stopRenaming.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithRename
import kotlinx.coroutines.CoroutineScope

internal class AdvancedTreeRenameTreeItemTextInputModelClosure3x1(val solutionViewTreeItem: SolutionViewTreeItemWithRename) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    stopRenaming(solutionViewTreeItem)
  }
}
