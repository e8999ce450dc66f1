/*
 * Handles a pointer event by triggering the NewScratchFile action through the handler scope's
 * action context; it ignores the change's data and keeps no state.
 */
package fleet.frontend.ui.tabs

import androidx.compose.ui.input.pointer.PointerInputChange

import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object TabGroupViewScrollableTabsRowClosure1x1x1x2x1x1x2x3x1 : Function2<HandlerScope, PointerInputChange, Unit> {
  override fun invoke(handlerScope: HandlerScope, change: PointerInputChange) {
    performAction(handlerScope.actionContext, CommonTrigger.NewScratchFile)
  }
}
