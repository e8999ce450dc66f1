/*
 * Wraps a droppable stack-frame row in a closeable popup whose visibility comes from the
 * menu-origin state. A lens exposes that state as a Boolean. The popup is placed from the current
 * origin. The drop-frame menu and the clickable row are passed as closures, each listing the
 * values it captures.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.common.debug.DebugStackFrameEntity
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.MenuOrigin
import fleet.compose.theme.components.toPopupPosition
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.lens
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.withCloseablePopup

class ToTreeItemModifierScope(
  private val menuOriginState: StateCell<MenuOrigin?>,
  private val actionContextCollector: ActionContextCollector,
  private val treePath: TreePath,
  private val adjustedOpts: TreeItemOpts,
  private val stackFrame: DebugStackFrameEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The popup is shown while a menu origin is set; hiding it clears the origin
    val menuOriginIsSet = context.lens(
      menuOriginState,
      Runtime.closure(arrayOf(), MenuOriginIsSet),
      MenuOriginIfShown,
    )
    // Read on each composition so the popup uses the origin that was set last, such as Automatic
    // from the context-menu shortcut.
    val popupPosition = context.read(menuOriginState).toPopupPosition()

    // The row stays the popup's content, so the row is rendered whether the menu is open or
    // closed.
    context.withCloseablePopup(
      menuOriginIsSet,
      Runtime.closure(arrayOf(actionContextCollector), DropFrameMenu(actionContextCollector)),
      popupPosition,
      content = Runtime.closure(
          arrayOf(menuOriginState, treePath, adjustedOpts, stackFrame,),
        StackFrameClickableScope(menuOriginState, treePath, adjustedOpts, stackFrame)
        ),
    )
  }
}
