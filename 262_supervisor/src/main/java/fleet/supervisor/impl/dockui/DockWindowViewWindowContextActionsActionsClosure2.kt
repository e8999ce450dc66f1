/*
 * Action handler that moves keyboard focus to the next focus node and always returns STOP, so the
 * action goes no further.
 */
package fleet.supervisor.impl.dockui

import androidx.compose.ui.focus.FocusDirection
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.ui.core.nextFocusNode
import elnovia.ui.core.requestFocus

internal object DockWindowViewWindowContextActionsActionsClosure2 : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(coroutineScope: CoroutineScope, actionContext: ActionContext): Propagate {
    val result = nextFocusNode(actionContext)
    // With no next node, focus stays put but the action is still consumed.
    if (result != null) {
      result.requestFocus(FocusDirection.Next)
    }

    return Propagate.STOP
  }
}
