/*
 * Action handler that performs the Confirm trigger in the same context and returns that action's
 * propagation result unchanged.
 */
package fleet.frontend.debug

import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction

internal object DebugNotebookInputClosure3x1x4x1 : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(scope: CoroutineScope, context: ActionContext): Propagate {
    return context.performAction(CommonTrigger.Confirm)
  }
}
