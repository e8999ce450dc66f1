/*
 * Builds the tree row for one test-tree node. invoke opens a runtime scope, computes a decoration
 * modifier in a nested scope, and passes it to TreeItemDecoration. The placeholder lambda picks a
 * label and tooltip text according to the node kind, then draws the label inside withTooltip.
 * Scopes are entered and exited in nested pairs.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.layout.RowScope

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.withTooltip

import kotlin.jvm.functions.Function3

import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

internal class TestTreeTreeItemClosure2(private val treeItem: TestTreeNode) : Function3<ElnoviaContext, TreePath, TreeItemOpts, Unit> {
  override fun invoke(cx: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    Runtime.enterScope(cx, 958)
    val build = Runtime.closure(emptyArray(), TestTreeTreeItemClosure2x1)
    Runtime.enterScope(cx, 955)
    // The nested scope covers only the modifier computation and is closed before
    // TreeItemDecoration runs.
    val decorationModifier = defaultTreeItemDecorationModifier(cx)
    Runtime.exitScope(cx)
    cx.TreeItemDecoration(
      treeItemPath = path,
      opts = opts,
      build = build,
      decorationModifier = decorationModifier,
      placeholder = Runtime.closure(arrayOf(treeItem)) { rowScope: RowScope, _: TreePath, _: TreeItemOpts, colors: ItemCellColors ->
        var tooltip = ""
        val name = when (val node = treeItem) {
          is TestTreeNode.Path -> {
            // Each element is transformed and joined with the default ", " separator, so a pathAcc
            // of [a, b] gives label "b".
            tooltip = node.pathAcc.joinToString(transform = TestTreeTreeItemTooltipClosure2x2x1x1)
            // An empty pathAcc is labelled "Root".
            if (node.pathAcc.isEmpty()) "Root" else node.pathAcc.last().toString()
          }
          is TestTreeNode.Data -> {
            // The tooltip shows the bare value, while the label also includes the key.
            tooltip = node.value.toString()
            "[${node.testDataKey}] -> [${node.value}]"
          }
        }
        // The row scope is cast to ElnoviaContext so it can open its own scope; enter and exit must
        // stay paired around withTooltip.
        Runtime.enterScope(rowScope as ElnoviaContext, 957)
        rowScope.withTooltip(tooltip, content = Runtime.closure(arrayOf(name, colors), TestTreeTreeItemClosure2x2x2(name, colors)))
        Runtime.exitScope(rowScope)
      }
    )
    // This closes the outer scope, after TreeItemDecoration has returned.
    Runtime.exitScope(cx)
  }
}
