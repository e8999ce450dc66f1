/*
 * Menu item callback that performs the action with id AiFrontendActionIds.toggleAiCompletion
 * through the given action context, keeping no state.
 */
package fleet.frontend.code.inlineCompletion

import fleet.frontend.ai.AiFrontendActionIds

import elnovia.model.ActionContext
import elnovia.model.performAction

internal object InlineCompletionToolbarCreateMenuItemsClosure : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    actionContext.performAction(AiFrontendActionIds.toggleAiCompletion.id)
  }
}
