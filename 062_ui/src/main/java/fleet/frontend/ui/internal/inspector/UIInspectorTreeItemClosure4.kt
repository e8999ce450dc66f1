package fleet.frontend.ui.internal.inspector

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.ui.core.LayoutNode

/**
 * Renders one inspector tree row for a layout node; passed where a ElnoviaContext receiver lambda
 * taking a path and options is expected.
 */
internal class UIInspectorTreeItemClosure4(
  private val treeItem: LayoutNode,
) : (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {

  override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    // The row text takes its colour from the decoration's cell colours, so it follows the row's
    // state.
    context.TreeItemDecoration(path,
                               opts,
                               { itemCellColors(it) },
                               modifier = context.defaultTreeItemDecorationModifier()) { _, _, colors ->
      UiText(treeItem.debugName,
             color = colors.text)
    }
  }
}
