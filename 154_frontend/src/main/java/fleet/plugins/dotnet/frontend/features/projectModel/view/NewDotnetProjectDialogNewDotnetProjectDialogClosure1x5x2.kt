/*
 * Event handler that confirms the dialog by firing CommonTrigger.ConfirmDialog.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object NewDotnetProjectDialogNewDotnetProjectDialogClosure1x5x2: (HandlerScope) -> Unit {
    override fun invoke(task: HandlerScope) {
        // The trigger goes through the event's action context.
        task.actionContext.performAction(CommonTrigger.ConfirmDialog)
    }
}
