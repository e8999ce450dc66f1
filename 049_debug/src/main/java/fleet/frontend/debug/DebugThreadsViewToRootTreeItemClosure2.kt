/*
 * Composable renderer for a tree row tied to the captured session. It hands the row's path and
 * options, with that session, to debugValueCellRenderer.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.common.debug.DebugSessionEntity
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class DebugThreadsViewToRootTreeItemClosure2(
  private val session: DebugSessionEntity,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(elnoviaContext: ElnoviaContext, treePath: TreePath, opts: TreeItemOpts) {
    elnoviaContext.debugValueCellRenderer(treePath, opts, session)
  }
}
