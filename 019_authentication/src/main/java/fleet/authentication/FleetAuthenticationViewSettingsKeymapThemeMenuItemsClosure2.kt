package fleet.authentication

import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.performAction

/**
 * Opens the keymap panel through the action of the menu item's context.
 */
internal object FleetAuthenticationViewSettingsKeymapThemeMenuItemsClosure2 : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    actionContext.performAction(FleetActionIds.ShowGotoKeymapPanel.id)
  }
}
