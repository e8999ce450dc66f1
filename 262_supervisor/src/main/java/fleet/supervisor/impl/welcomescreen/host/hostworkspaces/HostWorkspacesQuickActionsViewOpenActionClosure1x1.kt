/*
 * Stateless handler kept as a single object: each event performs the common Open trigger on the
 * action context carried by its HandlerScope.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

@Suppress("FunctionName", "PropertyName", "RedundantUnitReturnType")
internal object HostWorkspacesQuickActionsViewOpenActionClosure1x1 : (HandlerScope) -> Unit {
	override fun invoke(handlerScope: HandlerScope) {
		performAction(handlerScope.actionContext, CommonTrigger.Open)
	}
}
