/*
 * Action handler that opens the current target in a split, then closes the dialog and stops
 * propagation.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.navigation.NavigationActionId
import fleet.frontend.ui.layout.closeDialogAction
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.model.performAction

internal object ListWithPreviewInnerListWithPreviewClosure7 : Function2<CoroutineScope, ActionContext, Propagate> {
  override operator fun invoke(actionScope: CoroutineScope, actionContext: ActionContext): Propagate {
    // The same sequence as ListWithPreviewInnerListWithPreviewClosure5x1 but with NavigateInSplit;
    // actionScope is not used.
    actionContext.performAction(NavigationActionId.NavigateInSplit.id)
    actionContext.performAction(closeDialogAction)
    return Propagate.STOP
  }
}
