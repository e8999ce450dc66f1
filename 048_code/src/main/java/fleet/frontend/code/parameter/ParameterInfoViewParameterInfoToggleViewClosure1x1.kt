/*
 * An event handler that asks its action context to perform the CommonTrigger.ShowParameterInfo
 * action.
 */
package fleet.frontend.code.parameter

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal val ParameterInfoViewParameterInfoToggleViewClosure1x1: HandlerScope.() -> Unit = {
  actionContext.performAction(CommonTrigger.ShowParameterInfo)
}
