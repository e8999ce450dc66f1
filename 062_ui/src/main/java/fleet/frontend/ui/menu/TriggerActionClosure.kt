package fleet.frontend.ui.menu

import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.model.performAction
import elnovia.ui.core.FocusNode
import elnovia.ui.core.Initiator
import elnovia.ui.core.actionContext

/**
 * Performs the action of [trigger] in the action context of [focusNode], marked as started from the
 * application menu. Runs on the window manager's thread, inside the DB the menu was built against.
 */
internal fun triggerActionClosure(focusNode: FocusNode, trigger: Trigger): Propagate =
  actionContext(focusNode)
    .put(CommonDataKeys.initiator, Initiator.AppMenu)
    .put(CommonDataKeys.invokedFromMenu, Unit)
    .performAction(trigger)
