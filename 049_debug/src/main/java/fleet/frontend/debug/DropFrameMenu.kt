/*
 * Shows the popup menu for a droppable stack frame, with a single drop-frame item resolved through
 * the collector that the row's modifier fills.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.ActionMenuItem
import fleet.frontend.ui.components.ActionMenuItem
import fleet.frontend.ui.triggers.DebugActionIds
import elnovia.ElnoviaContext

class DropFrameMenu(private val actionContextCollector: ActionContextCollector) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // If that item is null, listOfNotNull removes it and the menu gets an empty list.
    Menu(context, listOfNotNull(
      ActionMenuItem(context, DebugActionIds.DropFrame.id, actionContextCollector),
    ))
  }
}
