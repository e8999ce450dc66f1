/*
 * Supplies the fallback child list, which is always an empty list of tree items.
 */
package fleet.frontend.debug

import elnovia.ui.components.tree.TreeItem

internal object DebugVariablesViewToTreeItemClosure4 : kotlin.Function0<List<TreeItem<Any>>> {
  override fun invoke(): List<TreeItem<Any>> = emptyList()
}
