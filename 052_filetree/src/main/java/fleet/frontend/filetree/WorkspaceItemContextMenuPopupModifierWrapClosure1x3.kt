/*
 * Shows the given content in a closeable popup placed at the modifier's current menu origin, with
 * visibility tied to popupShownState and a second closure built from the same collector, modifier
 * and state.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.toPopupPosition
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.withCloseablePopup

internal class WorkspaceItemContextMenuPopupModifierWrapClosure1x3(
  private val modifier: WorkspaceItemContextMenuPopupModifier,
  private val popupShownState: StateCell<Boolean>,
  private val actionContextCollector: ActionContextCollector,
  private val content: @Composable ElnoviaContext.() -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    // The position is read from menuOriginState each time this runs, before the popup is opened.
    val position = withModifier.read(modifier.menuOriginState).toPopupPosition()
    withModifier.withCloseablePopup(
      popupShownState,
      WorkspaceItemContextMenuPopupModifierWrapClosure1x3x1(actionContextCollector, modifier, popupShownState),
      position,
    ) {
      content()
    }
  }
}
