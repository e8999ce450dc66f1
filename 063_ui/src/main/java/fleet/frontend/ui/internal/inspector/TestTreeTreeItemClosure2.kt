/*
 * Draws one row of a test tree by wrapping content in a tree-item decoration whose decoration
 * lambda shows the node's label with a tooltip. Path nodes show their last segment, or "Root" when
 * the segment list is empty, and their tooltip lists all segments; Data nodes show key and value.
 * Every Runtime.enterScope is closed by a Runtime.exitScope in nested order.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

/**
 * Implements the composable three-argument function type, so an instance can be passed wherever a
 * tree item renderer of that shape is expected.
 */
internal class TestTreeTreeItemClosure2(private val treeNode: TestTreeNode) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(treeItem: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {

    Runtime.enterScope(treeItem, 959)
    val content = Runtime.closure(arrayOf<Any?>(), TestTreeTreeItemClosure2x1)
    // The modifier is built in its own scope, which is closed before TreeItemDecoration runs.
    Runtime.enterScope(treeItem, 956)
    val decorationModifier = treeItem.defaultTreeItemDecorationModifier()
    Runtime.exitScope(treeItem)
    treeItem.TreeItemDecoration(path, opts, content, decorationModifier = decorationModifier, decoration = Runtime.closure(arrayOf<Any?>(treeNode)) { _: TreePath, _: TreeItemOpts, colors: ItemCellColors ->
      val treeNode = this@TestTreeTreeItemClosure2.treeNode
      // Example: pathAcc [a, b] gives name "b" and tooltip "a, b", using joinToString's default ",
      // " separator; an empty pathAcc gives "Root" and an empty tooltip.
      val (name, tooltipText) = if (treeNode is TestTreeNode.Path) {
        val name = if (treeNode.pathAcc.isEmpty()) {
          "Root"
        }
        else {
          treeNode.pathAcc.last().toString()
        }
        name to treeNode.pathAcc.joinToString { it.toString() }
      }
      else if (treeNode is TestTreeNode.Data) {
        // Example: key k with value 5 gives label "[k] -> [5]" and tooltip "5".
        val name = "[${treeNode.testDataKey}] -> [${treeNode.value}]"
        name to treeNode.value.toString()
      }
      else {
        // Any node that is neither Path nor Data fails here instead of rendering.
        throw NoWhenBranchMatchedException()
      }
      val context = this as ElnoviaContext
      Runtime.enterScope(context, 958)
      context.withTooltip(tooltipText, content = Runtime.closure(arrayOf<Any?>(name, colors)) {
        Runtime.enterScope(this, 957)
        UiText(name, colors.text, TextStyleKeys.default)
        val unit = Unit
        Runtime.exitScope(this)
      })
      val unit = Unit
      Runtime.exitScope(context)
    })
    val unit = Unit
    Runtime.exitScope(treeItem)
  }
}
