/*
 * Configures an action on the context-menu trigger whose callback sets the shared menu origin cell
 * to an automatic position.
 */
package fleet.frontend.debug

import fleet.compose.theme.components.MenuOrigin
import elnovia.StateCell
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal class DebugVariablesViewToTreeItemClosure3x1x1x1(private val menuOriginState: StateCell<MenuOrigin?>) : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    // The shortcut is registered on the builder before callback produces the returned presenter.
    actionBuilder.shortcut(CommonTrigger.ShowContextMenu)
    return actionBuilder.callback {
      menuOriginState.update { MenuOrigin.Automatic }
    }
  }
}
