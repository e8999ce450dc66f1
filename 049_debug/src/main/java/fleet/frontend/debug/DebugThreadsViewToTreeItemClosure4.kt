/*
 * Draws one stack frame as a tree item. The instance holds a frame entity and, when invoked as a
 * composable with a context, tree path and item options, passes all of them into a boundary built
 * around DebugThreadsViewToTreeItemClosure4x1.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.exists
import fleet.common.debug.DebugStackFrameEntity
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.core.boundary

internal class DebugThreadsViewToTreeItemClosure4(
  private val frame: DebugStackFrameEntity,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, treePath: TreePath, opts: TreeItemOpts) {
    // a frame that is gone from the db renders nothing
    if (!frame.exists()) return

    // The boundary is only reached for a frame that still exists, so its content never sees a
    // deleted frame.
    context.boundary(DebugThreadsViewToTreeItemClosure4x1(opts, frame, treePath))
  }
}
