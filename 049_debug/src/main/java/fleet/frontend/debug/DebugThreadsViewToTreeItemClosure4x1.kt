/*
 * Renders one stack-frame row of the debugger threads tree and keeps the row's context-menu origin
 * in a state cell that starts null. Frames that can be dropped get an action-context collector,
 * cursor-only actions and a popup scope. Other frames get only the clickable row.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.common.debug.DebugStackFrameEntity
import fleet.compose.foundation.contextActions
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.MenuOrigin
import fleet.frontend.ui.triggers.DebugActionIds
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.model.buildAction
import elnovia.model.components.TreePath
import elnovia.state
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.withModifier
import androidx.compose.ui.Modifier

class DebugThreadsViewToTreeItemClosure4x1(
  private val opts: TreeItemOpts,
  private val stackFrame: DebugStackFrameEntity,
  private val treePath: TreePath,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // ContextMenuActionBuilder writes this cell, and ToTreeItemModifierScope reads and clears it.
    val menuOriginState = context.state<MenuOrigin?>(NullMenuOrigin)

    // Keep the row highlighted while its context menu is open
    val adjustedOpts = opts.copy(
      isHovered = opts.isHovered || context.read(menuOriginState) != null,
    )

    if (stackFrame.canBeDropped) {
      // Remembered through the context, so one collector feeds both the row modifier and the
      // drop-frame menu.
      val actionContextCollector = context.remember {
        ActionContextCollector()
      }

      val targetModifier = Modifier
        .actionContextCollector(actionContextCollector)
        .run {
          // Actions are attached only to the cursor row, so the drop-frame and context-menu
          // actions act on that row alone.
          if (opts.isCursor) {
            contextActions(
              debugAction(DebugActionIds.DropFrame.id, "Drop Frame", DebugThreadsViewToTreeItemClosure4x1x1x1(stackFrame)),
              buildAction(DebugActionIds.ContextMenu.id, "Show Context Menu", ContextMenuActionBuilder(menuOriginState)),
            )
          }
          else this
        }
      // The array repeats the values the scope captures.
      withModifier(
        context,
        targetModifier,
        Runtime.closure(
          arrayOf(
            menuOriginState, actionContextCollector, treePath, adjustedOpts, stackFrame,
          ),
          ToTreeItemModifierScope(
            menuOriginState,
            actionContextCollector,
            treePath,
            adjustedOpts,
            stackFrame,
          )
        )
      )
    }
    else {
      // Non-droppable frames skip the collector and popup, so no drop-frame menu can open for
      // them.
      context.stackFrameClickable(menuOriginState, treePath, adjustedOpts, stackFrame)
    }
  }
}
