/*
 * Action callback that opens the row's menu by setting its origin to Automatic, whatever value it
 * held before.
 */
package fleet.frontend.debug

import fleet.compose.theme.components.MenuOrigin
import elnovia.StateCell
import elnovia.model.PerformScope

class ResetMenuOriginCallback(private val menuOriginState: StateCell<MenuOrigin?>) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    menuOriginState.update(SetAutomaticOrigin)
  }
}
