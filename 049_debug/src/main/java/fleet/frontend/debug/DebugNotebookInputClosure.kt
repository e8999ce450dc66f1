/*
 * Action handler with no effect: it ignores the scope and the context and always returns
 * Propagate.CONTINUE.
 */
package fleet.frontend.debug

import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.Propagate

internal object DebugNotebookInputClosure : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(scope: CoroutineScope, context: ActionContext): Propagate {
    return Propagate.CONTINUE
  }
}
