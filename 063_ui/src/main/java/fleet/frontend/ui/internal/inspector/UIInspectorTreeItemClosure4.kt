/*
 * Renders one layout-tree row: the standard decoration filled with item-cell colours, holding only
 * the node's debug name.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.core.LayoutNode

internal class UIInspectorTreeItemClosure4(private val treeItem: LayoutNode) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable
  override fun invoke(itemScope: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    // Unlike the focus row, this row always uses colors.text and has no tooltip, detached marking
    // or weight change.
    itemScope.TreeItemDecoration(path, opts, { itemCellColors(it) }, modifier = itemScope.defaultTreeItemDecorationModifier()) { _, _, colors ->
      UiText(treeItem.debugName, colors.text)
    }
  }
}
