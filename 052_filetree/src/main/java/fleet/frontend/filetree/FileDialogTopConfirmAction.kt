/*
 * Action handler that performs the ConfirmDialog trigger on the given action context and returns
 * its Propagate result; the coroutine scope is not used.
 */
package fleet.frontend.filetree

import kotlinx.coroutines.CoroutineScope

import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction

internal object FileDialogTopConfirmAction : Function2<CoroutineScope, ActionContext, Propagate> {
  override fun invoke(scope: CoroutineScope, actionContext: ActionContext): Propagate {
    return actionContext.performAction(CommonTrigger.ConfirmDialog)
  }
}
