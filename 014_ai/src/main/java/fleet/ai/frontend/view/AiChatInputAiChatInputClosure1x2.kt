/*
 * Builds the AI chat input area: a vertical column with an optional code-snippet preview on top
 * and a history-aware text input below it. The class is a function object that captures the
 * snippets, tab entity, popup, input model, history and enabled flag, and the caller invokes it
 * with a BoxScope.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiAttachmentsPopup
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.textInputWithHistory

internal class AiChatInputAiChatInputClosure1x2(
  private val attachedSnippets: List<ChatSnippetAttachmentEntity>,
  private val pluginScope: PluginScope,
  private val assistantTabEntity: AiAssistantTabEntity,
  private val attachmentsPopup: AiAttachmentsPopup,
  private val textInputModel: TextInputModel,
  private val inputHistory: List<String>,
  private val textInputEnabled: Boolean,
) : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope) {
    boxScope.Column(content = {
      val snippetEntity = attachedSnippets.singleOrNull()
      if (snippetEntity != null) {
        // A preview appears only when exactly one snippet is attached, because singleOrNull gives
        // null for both zero and several snippets. A whole-file attachment takes the simple
        // renderer, and any other attachment takes the editor-based one.
        if (snippetEntity.attachment.wholeFile) renderCodeSnippetSimple(
            this, pluginScope, snippetEntity)
        else renderCodeSnippetEditor(this, pluginScope, snippetEntity)
      }
      val text = assistantTabEntity.chatType.emptyState.inputHint(this)
      val inlayRenderer1 = inlayRenderer()
      val codeCompletion = attachmentsPopup.popupState.value
      val messages = listOfNotNull(codeCompletion)
      val style = inputStyleNoBorder(this)
      textInputWithHistory(textInputModel, inputHistory, AiChatInputAiChatInputClosure1x2x1x1, text = text,
          decorationBox = {
            SendAndAttachmentButtons(this, assistantTabEntity, textInputEnabled, textInputModel)
          }, completion = messages, extensions = inlayRenderer1,
          submit = AiChatInputAiChatInputClosure1x2x1x3(inputHistory), style = style,
          editorCleanup = AiChatInputAiChatInputClosure1x2x1x4)
    })
  }
}
