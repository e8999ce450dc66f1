/*
 * Renders one inspector tree row for an accessibility node as a function taking an ElnoviaContext,
 * tree path and item options. It draws the tree item decoration with item cell colors and fills it
 * with one text line built from the node's role, bounds and name, with a placeholder for each one
 * that is missing.
 */
package fleet.frontend.ui.internal.inspector

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier
import elnovia.windowManagement.api.AccessibilityNode
import elnovia.windowManagement.extensions.name
import elnovia.windowManagement.extensions.relativePosition
import elnovia.windowManagement.extensions.role
import kotlin.math.roundToInt

internal class UIInspectorTreeItemClosure6(
  private val treeItem: AccessibilityNode,
) : (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {

  override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    context.TreeItemDecoration(path,
                               opts,
                               { itemCellColors(it) },
                               modifier = context.defaultTreeItemDecorationModifier()) { _, _, colors ->
      // Row text: "[role] (left, top, width, height) - name"
      val role = treeItem.role ?: "-"
      val name = treeItem.name ?: "<noname>"
      // Each bound is rounded with roundToInt, so left 10.4, top 20.6, width 100.5 and height 30.0
      // become "(10, 21, 101, 30)". A null position gives "<unknown rect>".
      val rect = treeItem.relativePosition(1.0)?.run { "(${left.roundToInt()}, ${top.roundToInt()}, ${width.roundToInt()}, ${height.roundToInt()})" } ?: """<unknown rect>"""
      UiText("[$role] $rect - $name",
             color = colors.text)
    }
  }
}
