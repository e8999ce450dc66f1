package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.unit.DpOffset
import fleet.compose.theme.components.MenuOrigin
import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.model.Requirement

/**
 * Sets the current mouse point into the menuOriginState as the context menu
 * origin
 */
internal class ContextMenuOriginUpdate(
  private val menuOriginState: StateCell<MenuOrigin?>,
  private val point: Requirement<DpOffset?>,
) : (PerformScope) -> Unit {
  /**
   * The new state never depends on the old one, so an already open menu is simply moved to the new
   * origin.
   */
  override fun invoke(performScope: PerformScope) {
    menuOriginState.update(fun(state: MenuOrigin?): MenuOrigin? {
      return ContextMenuOriginFromPoint(performScope, point).invoke(state)
    })
  }
}
