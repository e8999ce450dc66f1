/*
 * Dispatches CommonTrigger.Up via performAction; whichever action answers that trigger decides the
 * outcome.
 */
package fleet.frontend.filetree

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal val fileDialogTopUpHandler: HandlerScope.() -> Unit = {
    performAction(actionContext, CommonTrigger.Up)
}
