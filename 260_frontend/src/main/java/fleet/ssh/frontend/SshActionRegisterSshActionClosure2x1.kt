package fleet.ssh.frontend

import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.performAction

/**
 * Choosing the "SSH…" entry performs the connect-to-SSH action.
 */
internal object SshActionRegisterSshActionClosure2x1 : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    actionContext.performAction(FleetActionIds.ConnectToSSH.id)
  }
}
