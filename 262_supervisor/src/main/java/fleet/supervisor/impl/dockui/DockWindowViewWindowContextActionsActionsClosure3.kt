/*
 * Action handler that moves keyboard focus to the previous focus node and always returns STOP, so
 * the action goes no further.
 */
package fleet.supervisor.impl.dockui

import androidx.compose.ui.focus.FocusDirection
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.ui.core.previousFocusNode
import elnovia.ui.core.requestFocus

internal object DockWindowViewWindowContextActionsActionsClosure3 : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(coroutineScope: CoroutineScope, actionContext: ActionContext): Propagate {
    val result = previousFocusNode(actionContext)
    // With no previous node, focus stays put but the action is still consumed.
    if (result != null) {
      result.requestFocus(FocusDirection.Previous)
    }

    return Propagate.STOP
  }
}
