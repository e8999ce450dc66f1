/*
 * Records a pointer press as the menu origin by storing the press point as a mouse-click origin.
 */
package fleet.frontend.filetree

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density
import fleet.compose.theme.components.MenuOrigin
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class WorkspaceTreeFileTreeViewClosure1x3x4x1(
  private val menuOriginState: StateCell<MenuOrigin?>,
  private val density: Density,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(mouseInput: HandlerScope, press: PointerInputChange) {
    menuOriginState.update {
      MenuOrigin.MouseClickPoint(
        with(density) {
          press.position.toDpOffset()
        }
      )
    }
  }
}
