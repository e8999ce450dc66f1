package fleet.wsl.frontend

import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.performAction

/**
 * Choosing the WSL menu entry runs the OpenWsl action in the menu's action context, so the entry and the action's
 * shortcut open the same connection dialog.
 */
internal object WslActionsRegisterWslActionClosure1x1 : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    actionContext.performAction(FleetActionIds.OpenWsl.id)
  }
}
