/*
 * Wires an internal-mode action in the same way as InternalActionsInternalActionsClosure17. The
 * only difference is that it launches InternalActionsInternalActionsClosure18x1x1 with the
 * callback receiver, the file manager and the window.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.actions.FleetDataKeys
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.Presenter
import elnovia.ui.core.windowActionDataKey

internal object InternalActionsInternalActionsClosure18 : (ActionBuilder) -> Presenter {
    override fun invoke(actionBuilder: ActionBuilder): Presenter {
        actionBuilder.required(FleetDataKeys.internalMode)
        val window = actionBuilder.required(windowActionDataKey)
        val fileManager = actionBuilder.required(CommonDataKeys.fileManagerActionDataKey)

        return actionBuilder.callback {
            // The block gets the callback receiver as this, so it runs against the same callback
            // context.
            coroutineScope.launch(block = InternalActionsInternalActionsClosure18x1x1(this, fileManager, window))
        }
    }
}
