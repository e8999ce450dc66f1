/*
 * Handles a list event by navigating to the current target and then closing the dialog, and marks
 * the event as handled.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.navigation.NavigationActionId
import fleet.frontend.ui.layout.closeDialogAction
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object ListWithPreviewInnerListWithPreviewClosure5x1 : Function2<HandlerScope, List<*>, Propagate> {
  override operator fun invoke(handlerScope: HandlerScope, it: List<*>): Propagate {
    // Navigate is performed before the dialog is closed; the list argument is not read at all.
    handlerScope.actionContext.performAction(NavigationActionId.Navigate.id)
    handlerScope.actionContext.performAction(closeDialogAction)
    // Returning STOP reports that this handler consumed the event.
    return Propagate.STOP
  }
}
