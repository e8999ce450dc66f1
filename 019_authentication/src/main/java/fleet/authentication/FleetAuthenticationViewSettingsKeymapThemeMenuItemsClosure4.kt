package fleet.authentication

import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.performAction

/**
 * Opens the plugins view through the action of the menu item's context.
 */
internal object FleetAuthenticationViewSettingsKeymapThemeMenuItemsClosure4 : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    actionContext.performAction(FleetActionIds.Plugins.id)
  }
}
