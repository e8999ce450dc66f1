package fleet.frontend.ui.gotoPanel

import fleet.frontend.ui.layout.closeDialogAction
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * Activates one row of the action list: the panel closes, then the action runs. Several rows, or a separator, do
 * nothing.
 */
internal object GotoActionActionsListListModelClosure3 : (HandlerScope, List<GotoActionItem>) -> Propagate {
  override fun invoke(scope: HandlerScope, activatedItems: List<GotoActionItem>): Propagate {
    val item = activatedItems.singleOrNull() as? GotoActionItem.Action ?: return Propagate.CONTINUE
    performAction(scope.actionContext, closeDialogAction)
    item.actionPerformer()
    return Propagate.STOP
  }
}
