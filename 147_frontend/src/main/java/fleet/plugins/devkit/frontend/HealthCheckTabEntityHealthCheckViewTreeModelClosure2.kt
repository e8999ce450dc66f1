/*
 * Decorates one tree row by handing TreeItemDecoration three things: colors from
 * ItemCellColorsProvider, the default decoration modifier, and TreeItemLabelDecoration as the
 * label.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

internal object HealthCheckTabEntityHealthCheckViewTreeModelClosure2 : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
    @Composable override fun invoke(treeItem: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
      elnovia.impl.Runtime.enterScope(treeItem, 39)
      val colorsProvider = elnovia.impl.Runtime.closure(arrayOf<Any?>(), ItemCellColorsProvider)
      // This scope is nested inside the outer one and closes before TreeItemDecoration runs; the
      // outer exitScope must come last.
      elnovia.impl.Runtime.enterScope(treeItem, 37)
      val modifier = treeItem.defaultTreeItemDecorationModifier()
      elnovia.impl.Runtime.exitScope(treeItem)
      treeItem.TreeItemDecoration(path, opts, colorsProvider, modifier = modifier, decoration = elnovia.impl.Runtime.closure(arrayOf<Any?>(), TreeItemLabelDecoration))
      elnovia.impl.Runtime.exitScope(treeItem)
    }
}
