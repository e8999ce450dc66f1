/*
 * Renders the code snippet chunk of an AI chat message when its snippet entity and document can be
 * found. It looks for the current user's editor on that document that has no owning tab in a tab
 * group. If there is none, nothing is drawn on this pass, and a background effect runs a change
 * transaction built from the document. If there is one, the snippet is wrapped in a padded,
 * bordered surface that carries focus data, and a full-width column is laid out whose content
 * closure gets the chunk, the snippet entity and the editor.
 */
package fleet.ai.frontend.view

import fleet.common.document.EditorEntity
import fleet.common.document.DocumentEntity
import kotlin.reflect.KProperty1
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.lookup

import fleet.ai.frontend.aiSession
import fleet.ai.frontend.snippetEntity
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.compose.foundation.focusData
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.theme
import fleet.compose.theme.surface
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
 * Lowercase names that are matched against the lowercased snippet title to decide whether the
 * header offers Paste to Terminal.
 */
internal val SHELL_SNIPPET_LANGUAGES = hashSetOf("shell", "sh", "bash", "zsh", "fish", "batch", "powershell")

@Composable
fun ElnoviaContext.renderCodeSnippetChunk(chunk: ChatMessageChunk.CodeSnippet, session: UID) {
  val chatSnippetEntity = chunk.chatSnippetEntityUID.byUidOrNull<AiChatSnippetEntity>()
  // Returns without drawing anything if the UID resolves to no snippet entity or the entity has no
  // document.
  val document = chatSnippetEntity?.document ?: return
  // the current user's editor of this document that is not placed in any tab group
  val editor = @Suppress("UNCHECKED_CAST") lookup(AiChatMessageCodeSnippetRenderCodeSnippetChunkEditorClosure as KProperty1<EditorEntity, DocumentEntity>, document)
    .filter { it.user == currentUser() }
    .firstOrNull { (it.layout?.ownerTab() as TabEntity?)?.tabGroup == null }
  // With no matching editor the only result is the launched change; the rest of the snippet UI is
  // skipped.
  if (editor == null) {
    LaunchedBackgroundEffect {
      change(AiChatMessageCodeSnippetRenderCodeSnippetChunkClosure3x1(document))
    }
  }
  else {
    val rowModifier = Modifier.focusGroup().padding(vertical = 4.dp)
      .surface(
        backgroundColor = theme.get(AiThemeKeys.aiSnippetEditorBackground),
        borderThickness = Thickness.regular,
        borderColor = theme.get(AiThemeKeys.aiSnippetBorder),
        borderShape = RoundedCornerShape(4.dp)
      )
      .focusData {
        put(snippetEntity, chatSnippetEntity)
        put(aiSession, session)
      }

    withModifier(rowModifier) {
      val columnModifier = Modifier.fillMaxWidth()
      // intrinsicSize is set to true for the column; the closure supplies its rows.
      Column(columnModifier, intrinsicSize = true,
             content = AiChatMessageCodeSnippetRenderCodeSnippetChunkClosure2x1(chunk, chatSnippetEntity, editor))
    }
  }
}
