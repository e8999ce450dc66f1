/*
 * Pointer handler that opens the menu at the press location by storing a MouseClickPoint origin in
 * the menu origin state it shares with the other menu closures.
 */
package fleet.frontend.debug

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density
import fleet.compose.theme.components.MenuOrigin
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class DebugVariablesViewToTreeItemClosure7x1x2x4x1(
  private val menuOriginState: StateCell<MenuOrigin?>,
  private val density: Density,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(handlerScope: HandlerScope, press: PointerInputChange) {
    menuOriginState.update {
      MenuOrigin.MouseClickPoint(
        offset = with(density) {
          press.position.toDpOffset()
        },
      )
    }
  }
}
