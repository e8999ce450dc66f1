package fleet.frontend.ui.gotoPanel

import elnovia.ui.events.HandlerScope

/**
 * A move of the action list's cursor: the list keeps no state of its own for it, as the Assign Shortcut action reads
 * the cursor from the list model.
 */
internal object GotoActionActionsListListModelClosure2 : (HandlerScope, List<GotoActionItem>) -> Unit {
  override fun invoke(scope: HandlerScope, currentItems: List<GotoActionItem>) {
  }
}
