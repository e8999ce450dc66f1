/*
 * Reacts to an attachment chosen in the attachments popup and takes one of three paths by its
 * type. A submenu updates the stored popup position and the text input without closing. A command
 * updates the text input, runs the chat-command action and then closes. Any other attachment
 * becomes an inlay over the typed prefix, and then the popup closes.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.AiActions
import fleet.ai.frontend.AiAttachment
import fleet.ai.frontend.AiAttachmentSubmenu
import fleet.ai.frontend.CommandAiAttachment
import fleet.ai.frontend.actions.AiDataKeys
import elnovia.StateCell
import elnovia.model.components.TextInputData
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class AiAttachmentPopupAttachmentsPopupClosure1x1(private val positionState: StateCell<AiAttachmentsPopup.Position?>, private val position: AiAttachmentsPopup.Position, private val textInputState: StateCell<TextInputData>, private val close: StateCell<Boolean>,) : Function2<HandlerScope, AiAttachment, Unit> {

  override fun invoke(editorPopupWithAiInlays: HandlerScope, inlay: AiAttachment) {
    when {
      inlay is AiAttachmentSubmenu -> {
        positionState.update(AiAttachmentPopupAttachmentsPopupClosure1x1x1(position, inlay))
        // The typed prefix ends here: a startOffset of 10 with the prefix "ab" gives 12.
        val endOffset = position.startOffset + position.prefix.length
        textInputState.update(AiAttachmentPopupAttachmentsPopupClosure1x1x2(position, endOffset))
      }
      inlay is CommandAiAttachment -> {
        textInputState.update(AiAttachmentPopupAttachmentsPopupClosure1x1x3)
        // The command reaches the action only through the action context.
        editorPopupWithAiInlays.actionContext.put(AiDataKeys.aiChatCommand, inlay.command).performAction(AiActions.ChatCommand.trigger)
        close.update(AiAttachmentPopupAttachmentsPopupClosure1x1x4)
      }
      else -> {
        insertInlays(textInputState, position.startOffset..position.startOffset + position.prefix.length to inlay)
        close.update(AiAttachmentPopupAttachmentsPopupClosure1x1x5)
      }
    }
  }
}
