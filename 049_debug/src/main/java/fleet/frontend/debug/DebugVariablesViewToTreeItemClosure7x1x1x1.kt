/*
 * Builds the context-menu action by binding the ShowContextMenu trigger and returning a presenter
 * whose callback sets the shared menu origin.
 */
package fleet.frontend.debug

import fleet.compose.theme.components.MenuOrigin
import elnovia.StateCell
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal class DebugVariablesViewToTreeItemClosure7x1x1x1(
  private val menuOriginState: StateCell<MenuOrigin?>,
) : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    buildAction.shortcut(CommonTrigger.ShowContextMenu)
    return buildAction.callback {
      // A non-null origin marks the menu as shown, so this opens it without a pointer position.
      menuOriginState.update { MenuOrigin.Automatic }
    }
  }
}
