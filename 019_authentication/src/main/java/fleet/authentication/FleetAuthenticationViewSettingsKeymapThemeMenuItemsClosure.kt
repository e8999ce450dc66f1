package fleet.authentication

import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.performAction

/**
 * Opens the settings through the action of the menu item's context.
 */
internal object FleetAuthenticationViewSettingsKeymapThemeMenuItemsClosure : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    actionContext.performAction(FleetActionIds.OpenSettings.id)
  }
}
