/*
 * Composable renderer for a tree row tied to the captured stack. It hands the row's path and
 * options, with that stack, to debugValueCellRenderer.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.common.debug.DebugStackEntity
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class DebugThreadsViewToTreeItemClosure2(
  private val stack: DebugStackEntity,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(elnoviaContext: ElnoviaContext, treePath: TreePath, opts: TreeItemOpts) {
    elnoviaContext.debugValueCellRenderer(treePath, opts, stack)
  }
}
