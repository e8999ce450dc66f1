/*
 * Composable body of the chat input box. It renders an optional code-snippet preview above a text
 * field that keeps an input history. Every value it uses is captured by the constructor, so the
 * lambda only arranges them into a Column. The attachments popup cell is read during composition,
 * and its current value becomes the field's only possible inlay.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiAttachmentsPopup
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.ai.frontend.editorModelWithAttachments
import fleet.kernel.plugins.PluginScope
import elnovia.read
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
) : @Composable (BoxScope) -> Unit {

  @Composable override fun invoke(box: BoxScope) = with((box as? ElnoviaContext) ?: ElnoviaContext.Root) {
    // The scopes that the view-context layouts give their content are view contexts too; any other scope uses the
    // root context.
    Column {
      // A preview appears only when exactly one snippet is attached; zero or several attachments
      // render none. Whole-file attachments get the simple view, partial ones the editor view.
      attachedSnippets.singleOrNull()?.let { attachedSnippet ->
        if (attachedSnippet.attachment.wholeFile) renderCodeSnippetSimple(pluginScope, attachedSnippet)
        else renderCodeSnippetEditor(pluginScope, attachedSnippet)
      }
      // The placeholder text comes from the empty state of the tab's chat type, resolved against
      // the current context.
      val inputHint = assistantTabEntity.chatType.emptyState.inputHint(this@with)
      val inlayRenderer = inlayRenderer()
      // Holds at most one inlay: the popup cell's value, or an empty list when that value is null.
      val inlays = listOfNotNull(read(attachmentsPopup.cell))
      val style = inputStyleNoBorder()
      // Enter has no handler of its own here; the send and attachment buttons are passed in as the
      // field's content. For prefix suggestions, given the history ["fix bug", "find x"], the
      // prefix "fi" yields "fix bug" and an empty prefix yields null.
      textInputWithHistory(model = textInputModel,
                           inputHistory = inputHistory,
                           onEnter = {},
                           placeholder = inputHint,
                           content = { SendAndAttachmentButtons(assistantTabEntity, textInputEnabled, textInputModel) },
                           inlays = inlays,
                           inlayRenderer = inlayRenderer,
                           // Suggests the first history entry that starts with the typed prefix
                           findHistoryItemForPrefix = { prefix ->
                             if (prefix.isEmpty()) null else inputHistory.firstOrNull { it.startsWith(prefix) }
                           },
                           style = style,
                           editorModelFactory = { editorModelWithAttachments(it) })
    }
  }
}
