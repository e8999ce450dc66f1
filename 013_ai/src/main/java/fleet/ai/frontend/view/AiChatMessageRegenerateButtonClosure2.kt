/*
 * Behaves the same as AiChatMessageRegenerateButtonClosure: it sets aiChatCommand to Regenerate on
 * the event's action context and performs the ChatCommand action.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.AiActions
import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.api.AiChatCommand
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object AiChatMessageRegenerateButtonClosure2 : (HandlerScope) -> Unit {
  override fun invoke(button: HandlerScope) {
    performAction(
      button.actionContext.put(AiDataKeys.aiChatCommand, AiChatCommand.Regenerate),
      AiActions.ChatCommand.trigger
    )
  }
}
