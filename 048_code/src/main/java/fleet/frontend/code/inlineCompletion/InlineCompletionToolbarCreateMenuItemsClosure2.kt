/*
 * Menu item callback that performs the action identified by
 * toggleInlineCompletionHihglightingActionId through the given action context, holding no state.
 */
package fleet.frontend.code.inlineCompletion

import elnovia.model.ActionContext
import elnovia.model.performAction

internal object InlineCompletionToolbarCreateMenuItemsClosure2 : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    actionContext.performAction(toggleInlineCompletionHihglightingActionId)
  }
}
