/*
 * Presenter callback that launches a coroutine which throws at once, so the failure happens inside
 * that coroutine, not in the callback.
 */
package fleet.plugins.devkit.frontend

import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object InternalActionsInternalActionsClosure5 : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter =
    builder.callback {
      coroutineScope.launch {
        throw Throwable("This is exception message")
      }
    }
}
