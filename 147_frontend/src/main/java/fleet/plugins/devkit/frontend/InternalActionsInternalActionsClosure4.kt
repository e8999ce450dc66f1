/*
 * Action handler that asks for an Int.MAX_VALUE by Int.MAX_VALUE nested array, and throws
 * OutOfMemoryError itself if that allocation returns.
 */
package fleet.plugins.devkit.frontend

import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.Propagate

internal object InternalActionsInternalActionsClosure4 : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(scope: CoroutineScope, context: ActionContext): Propagate {
    // deliberately exhausts memory
    val bigArray = Array<Array<Any?>>(Int.MAX_VALUE) { arrayOfNulls(Int.MAX_VALUE) }

    throw OutOfMemoryError()
  }
}
