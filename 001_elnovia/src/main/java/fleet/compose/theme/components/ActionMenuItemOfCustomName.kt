package fleet.compose.theme.components

import elnovia.model.Action
import elnovia.model.ActionContext

/**
 * The menu item of [action] in [actionContext], shown under [customName] instead of the action's own name (the name
 * given to it where it was collected, as the "Open In" entries are); null when the action is hidden there.
 */
fun ActionMenuItem(action: Action, actionContext: ActionContext, vararg noClash: Unit, customName: String?): MenuItem.Action? =
  ActionMenuItem(action, actionContext, name = customName)
