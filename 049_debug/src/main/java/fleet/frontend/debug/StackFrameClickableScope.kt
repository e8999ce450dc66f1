/*
 * Wraps the clickable stack-frame row as a composable scope so it can be passed as popup content.
 * It forwards its four captured values to stackFrameClickable unchanged.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.common.debug.DebugStackFrameEntity
import fleet.compose.theme.components.MenuOrigin
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

class StackFrameClickableScope(
  private val menuOriginState: StateCell<MenuOrigin?>,
  private val treePath: TreePath,
  private val adjustedOpts: TreeItemOpts,
  private val stackFrame: DebugStackFrameEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.stackFrameClickable(
      menuOriginState, treePath, adjustedOpts, stackFrame
    )
  }
}
