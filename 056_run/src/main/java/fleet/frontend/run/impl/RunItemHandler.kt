package fleet.frontend.run.impl

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * The Run button of [item]: the button shows on the cursor row only, so confirming the panel's
 * list runs that row.
 */
internal fun HandlerScope.runItemHandler(item: GotoRunItem.Good) {
  actionContext.performAction(CommonTrigger.Confirm)
}
