/*
 * Builds the root's child list with the text item first, then the variable item.
 */
package fleet.frontend.debug

import elnovia.ReadScope
import elnovia.ui.components.tree.TreeItem

internal class DebugConsoleViewRenderEvaluationOutputFnRootTreeItemClosure2(
  val textTreeItem: TreeItem<Unit>?,
  val variableTreeItem: TreeItem<Any>?
) : (ReadScope) -> List<TreeItem<Any>> {
  override fun invoke(scope: ReadScope): List<TreeItem<Any>> {
    // A null item is skipped, so the list holds zero, one or two items.
    return buildList {
      @Suppress("UNCHECKED_CAST")
      textTreeItem?.let { add(it as TreeItem<Any>) }
      variableTreeItem?.let { add(it) }
    }
  }
}
