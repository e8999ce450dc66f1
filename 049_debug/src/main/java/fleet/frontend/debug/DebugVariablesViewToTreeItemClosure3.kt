/*
 * Renders one tree row for a bound watch entry. The composable call passes every captured value,
 * together with the row's tree path and options, to DebugVariablesViewToTreeItemClosure3x1, and
 * wraps that in a boundary on the given context.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.common.debug.BoundDebugWatchEntity
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.frontend.navigation.ViewEntity
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.core.boundary

internal class DebugVariablesViewToTreeItemClosure3(
    private val boundWatch: BoundDebugWatchEntity,
    private val activeFrame: DebugStackFrameEntity?,
    private val toolEntity: ViewEntity<*>,
    private val debugSessionEntity: DebugSessionEntity,
    private val editingState: BoundDebugWatchEntity?,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, treePath: TreePath, opts: TreeItemOpts) {
    // activeFrame and editingState are passed on unchanged, including null; this class does not
    // inspect them itself.
    context.boundary(
      DebugVariablesViewToTreeItemClosure3x1(opts, boundWatch, activeFrame, treePath, toolEntity, debugSessionEntity, editingState)
    )
  }
}
