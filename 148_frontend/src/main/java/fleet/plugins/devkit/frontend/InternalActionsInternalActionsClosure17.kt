/*
 * Presents an internal-mode action that takes a window and a file manager from the action context.
 * When it is run, it starts a coroutine that carries the callback's receiver together with both of
 * those values.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.actions.FleetDataKeys
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter
import elnovia.ui.core.windowActionDataKey

internal object InternalActionsInternalActionsClosure17 : (ActionBuilder) -> Presenter {
    override fun invoke(actionBuilder: ActionBuilder): Presenter {
        // The returned value is not used here; the call is made only for the requirement.
        actionBuilder.required(FleetDataKeys.internalMode)
        val window = actionBuilder.required(windowActionDataKey)
        val fileManager = actionBuilder.required(CommonDataKeys.fileManagerActionDataKey)

        return actionBuilder.callback {
            // launch returns at once, so the callback finishes before the launched work runs in
            // coroutineScope.
            coroutineScope.launch(block = InternalActionsInternalActionsClosure17x1x1(this, fileManager, window))
        }
    }
}
