/*
 * Behaves like FileDialogTopConfirmAction: it performs ConfirmDialog on the action context,
 * ignores the coroutine scope and returns the resulting Propagate value.
 */
package fleet.frontend.filetree

import kotlinx.coroutines.CoroutineScope

import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction

internal object FileDialogTopConfirmActionNested : Function2<CoroutineScope, ActionContext, Propagate> {
  override fun invoke(scope: CoroutineScope, actionContext: ActionContext): Propagate {
    return actionContext.performAction(CommonTrigger.ConfirmDialog)
  }
}
