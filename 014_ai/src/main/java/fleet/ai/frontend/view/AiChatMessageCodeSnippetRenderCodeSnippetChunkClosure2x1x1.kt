/*
 * Draws the header row above a code snippet: an optional title followed by action buttons. The
 * title is memoized from a title closure over the chunk and the snippet entity. Each button
 * dispatches an action by id. The apply button also publishes the chunk's file location and
 * snippet type as focus data, so its action can read them.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.api.internal.CodeSnippetType
import fleet.ai.frontend.settings.isApplierEnabled
import fleet.api.name
import fleet.compose.foundation.focusData
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionGhostButton

import elnovia.memo
import elnovia.ui.withModifier

internal class AiChatMessageCodeSnippetRenderCodeSnippetChunkClosure2x1x1(
  private val chunk: ChatMessageChunk.CodeSnippet,
  private val chatSnippetEntity: AiChatSnippetEntity,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    with(row) {
      val title = memo(AiChatMessageCodeSnippetRenderCodeSnippetChunkTitleClosure2x1x1x1(chunk, chatSnippetEntity))
      if (title != null) {
        // Weight 1f lets the title take all leftover width, which pushes the buttons to the end of
        // the row.
        UiText(title, color = theme[ThemeKeys.textSecondary], modifier = Modifier.weight(1f))
      }
      // A null title gives a null lowercase value, which the set never contains, so no terminal
      // button is shown; a title of "ZSH" becomes "zsh" and matches.
      if (title?.lowercase() in SHELL_SNIPPET_LANGUAGES) {
        ActionGhostButton(AiActionIds.pasteToTerminal, IconKeys.run, "Paste to Terminal")
      } else if (isApplierEnabled() && chunk.fileAddress != null && chunk.snippetType != CodeSnippetType.Example) {
        withModifier(Modifier.focusData { put(AiDataKeys.fileLocation, chunk.fileAddress); put(AiDataKeys.snippetType, chunk.snippetType) }) {
          ActionGhostButton(AiActionIds.applyToFile, IconKeys.run, "Apply to " + chunk.fileAddress.name)
        }
      }
      // The copy and create-file buttons are shown for every snippet, whatever its title or type.
      ActionGhostButton(AiActionIds.copySnippet, IconKeys.copy, "Copy Snippet")
      ActionGhostButton(AiActionIds.newFileFromSnippet, IconKeys.newFile, "Create File from Snippet")
    }
  }
}
