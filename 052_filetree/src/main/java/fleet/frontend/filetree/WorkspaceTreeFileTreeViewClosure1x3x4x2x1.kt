/*
 * Sets the menu origin to Automatic when the action is performed, rather than to a pointer
 * position.
 */
package fleet.frontend.filetree

import fleet.compose.theme.components.MenuOrigin
import elnovia.StateCell
import elnovia.model.PerformScope

internal class WorkspaceTreeFileTreeViewClosure1x3x4x2x1(private val menuOriginState: StateCell<MenuOrigin?>) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    menuOriginState.update { MenuOrigin.Automatic }
  }
}
