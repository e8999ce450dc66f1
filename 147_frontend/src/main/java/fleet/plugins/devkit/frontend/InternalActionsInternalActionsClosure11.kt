/*
 * Action that requests a JVM garbage collection through System.gc() and then stops further
 * propagation.
 */
package fleet.plugins.devkit.frontend

import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.Propagate

internal object InternalActionsInternalActionsClosure11 : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(scope: CoroutineScope, context: ActionContext): Propagate {
    System.gc()
    return Propagate.STOP
  }
}
