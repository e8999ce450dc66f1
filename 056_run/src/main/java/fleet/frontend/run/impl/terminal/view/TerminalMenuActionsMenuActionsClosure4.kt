/*
 * Forwards a terminal menu action to the common select-all trigger, returning its propagation
 * result and ignoring the coroutine scope.
 */
package fleet.frontend.run.impl.terminal.view

import kotlinx.coroutines.CoroutineScope

import elnovia.model.ActionContext
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.performAction

internal object TerminalMenuActionsMenuActionsClosure4 : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(coroutineScope: CoroutineScope, context: ActionContext): Propagate {
    return performAction(context, CommonTrigger.SelectAll)
  }
}
