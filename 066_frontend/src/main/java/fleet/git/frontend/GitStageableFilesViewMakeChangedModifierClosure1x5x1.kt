/*
 * Suspend saga body that unstages each captured tree item by calling setStaged(false) in list
 * order; the coroutine scope argument is not used.
 */
package fleet.git.frontend

import kotlinx.coroutines.CoroutineScope
import elnovia.ui.components.tree.TreeItem

internal class GitStageableFilesViewMakeChangedModifierClosure1x5x1(private val targetTreeItems: List<TreeItem<StageableItem>>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    targetTreeItems.forEach { treeItem ->
      treeItem.item.setStaged(false)
    }
  }
}
