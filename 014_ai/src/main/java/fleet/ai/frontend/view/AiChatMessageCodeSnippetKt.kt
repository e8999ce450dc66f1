/*
 * Renders a code snippet chunk of an AI chat message as an embedded editor. It resolves the
 * chunk's UID to an AiChatSnippetEntity and searches that snippet's document for an editor owned
 * by the current user that is not placed in any tab group. If such an editor exists, it is drawn
 * inside a bordered, focus-grouped column. Otherwise a background kernel change is launched with
 * the document, and nothing is drawn. SHELL_SNIPPET_LANGUAGES is shared with the snippet header,
 * which compares titles against it.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.common.document.editors
import fleet.compose.foundation.focusData
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.Thickness
import fleet.frontend.editor.layout
import fleet.frontend.editor.ownerTab
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.tabGroup
import fleet.frontend.user.currentUser
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.util.UID

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/**
 * Matched exactly against the lowercased snippet title, so "Bash" or "PowerShell" count but a
 * title with extra words does not; a match puts a Paste to Terminal button in the header instead
 * of an Apply button.
 */
internal val SHELL_SNIPPET_LANGUAGES = hashSetOf("shell", "sh", "bash", "zsh", "fish", "batch", "powershell")

@Composable
fun ElnoviaContext.renderCodeSnippetChunk(chunk: ChatMessageChunk.CodeSnippet, session: UID) {
  // If the UID resolves to nothing or the snippet has no document, the function returns without
  // drawing anything.
  val chatSnippet = byUidOrNull(chunk.chatSnippetEntityUID) as AiChatSnippetEntity?
  val document = chatSnippet?.document ?: return
  // the current user's editor of the snippet document that is not placed in any tab group
  val editor = document.editors.filter { it.user == currentUser() }.find { (it.layout?.ownerTab() as TabEntity?)?.tabGroup == null }
  if (editor != null) {
    // The focus data exposes the snippet entity and the chat session to actions invoked while
    // focus is inside this frame.
    withModifier(Modifier.focusGroup().padding(vertical = 4.dp)
      .surface(color = theme[AiThemeKeys.aiSnippetEditorBackground], strokeThickness = Thickness.regular, strokeColor = theme[AiThemeKeys.aiSnippetBorder], shape = RoundedCornerShape(4.dp))
      .focusData { put(AiDataKeys.snippetEntity, chatSnippet); put(AiDataKeys.aiSession, session) }) {
      Column(Modifier.fillMaxWidth(), propagateMinConstraints = true,
             content = AiChatMessageCodeSnippetRenderCodeSnippetChunkClosure2x1(chunk, chatSnippet, editor))
    }
  }
  else {
    // With no matching editor, nothing is rendered on this pass; the document is instead passed to
    // a kernel change run in a background effect.
    LaunchedBackgroundEffect {
      change(AiChatMessageCodeSnippetRenderCodeSnippetChunkClosure3x1(document))
    }
  }
}
