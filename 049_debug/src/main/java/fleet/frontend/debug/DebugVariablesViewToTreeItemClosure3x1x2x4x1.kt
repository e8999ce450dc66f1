/*
 * Handles a pointer press by storing a mouse-click menu origin in the shared state cell. The press
 * position is converted to a dp offset with the captured density.
 */
package fleet.frontend.debug

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density
import fleet.compose.theme.components.MenuOrigin
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class DebugVariablesViewToTreeItemClosure3x1x2x4x1(private val menuOriginState: StateCell<MenuOrigin?>, private val density: Density) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(handlerScope: HandlerScope, press: PointerInputChange) {
    menuOriginState.update {
      // The press position is taken as is, so the origin is the point where the pointer went down.
      MenuOrigin.MouseClickPoint(offset = density.run { press.position.toDpOffset() })
    }
  }
}
