/*
 * Builds the show-context-menu action, which binds the ShowContextMenu shortcut and, when
 * performed, sets the row's menu origin to Automatic.
 */
package fleet.frontend.debug

import fleet.compose.theme.components.MenuOrigin
import elnovia.StateCell
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

class ContextMenuActionBuilder(private val menuOriginState: StateCell<MenuOrigin?>) : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.shortcut(CommonTrigger.ShowContextMenu)
    return builder.callback(ResetMenuOriginCallback(menuOriginState))
  }
}
