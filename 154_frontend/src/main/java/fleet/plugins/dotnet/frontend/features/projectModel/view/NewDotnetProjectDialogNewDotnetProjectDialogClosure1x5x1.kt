/*
 * Event handler that closes the dialog by running closeDialogAction.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.frontend.ui.layout.closeDialogAction

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object NewDotnetProjectDialogNewDotnetProjectDialogClosure1x5x1 : (HandlerScope) -> Unit {
    override fun invoke(it: HandlerScope) {
        // Runs the action through the event's own action context.
        it.actionContext.performAction(closeDialogAction)
    }
}
