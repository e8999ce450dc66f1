/*
 * Action handler that never returns a Propagate: every call throws a plain Throwable with a fixed
 * message.
 */
package fleet.plugins.devkit.frontend

import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.Propagate

internal object InternalActionsInternalActionsClosure2 : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(scope: CoroutineScope, context: ActionContext): Propagate {
    throw Throwable("This is exception message")
  }
}
