/*
 * Stateless click handler that fires the common Back trigger through the action context of the
 * handler scope it receives.
 */
package fleet.supervisor.impl.welcomescreen.connections.editconnection

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object EditConnectionBackAction : (HandlerScope) -> Unit {
  override fun invoke(buttonScope: HandlerScope) {
    buttonScope.actionContext.performAction(CommonTrigger.Back)
  }
}
