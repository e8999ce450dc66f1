/*
 * Regenerate button handler. It copies the event's action context, sets aiChatCommand to
 * Regenerate and performs the ChatCommand action, so the action gets the command through that data
 * key.
 */
package fleet.ai.frontend.view

import fleet.ai.frontend.AiActions
import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.api.AiChatCommand
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object AiChatMessageRegenerateButtonClosure : (HandlerScope) -> Unit {
  override fun invoke(button: HandlerScope) {
    performAction(
      button.actionContext.put(AiDataKeys.aiChatCommand, AiChatCommand.Regenerate),
      AiActions.ChatCommand.trigger
    )
  }
}
