/*
 * Handler that triggers the AiProjectCreate action with the action context of the event that
 * invoked it.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.AiActions
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object AiChatMessageProjectStructureCreateButtonClosure : (HandlerScope) -> Unit {
  override fun invoke(context: HandlerScope) {
    performAction(context.actionContext, AiActions.AiProjectCreate.trigger)
  }
}
