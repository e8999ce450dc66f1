package fleet.frontend.run.impl

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * The Debug button of [item]: confirms the panel's list (whose cursor row is [item]) with the
 * debug flag set, as the Debug action of the panel does.
 */
internal fun HandlerScope.debugItemHandler(item: GotoRunItem.Good) {
  actionContext.put(debugDataKey, true).performAction(CommonTrigger.Confirm)
}
