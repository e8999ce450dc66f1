/*
 * Presents an action that requires no context keys. Its callback launches
 * InternalActionsInternalActionsClosure5x1x1 as a new coroutine, so the callback does not wait for
 * it.
 */
package fleet.plugins.devkit.frontend

import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object InternalActionsInternalActionsClosure5 : (ActionBuilder) -> Presenter {
    override fun invoke(actionBuilder: ActionBuilder): Presenter =
        actionBuilder.callback {
            coroutineScope.launch(block = InternalActionsInternalActionsClosure5x1x1())
        }
}
