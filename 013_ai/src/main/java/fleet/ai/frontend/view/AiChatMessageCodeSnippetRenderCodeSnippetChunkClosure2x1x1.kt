/*
 * Draws the header row of a code snippet: a title, then action buttons. The title is the chunk's
 * file name, or the document's presentable language name when there is no file name. A
 * shell-language title gets a Paste to Terminal button. Otherwise an Apply to Current Editor
 * button appears when the aiSnippetApplier setting is on. Copy and Create File buttons are always
 * added.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier

import fleet.ai.common.ext.presentableLanguageName
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.common.ai.aiSnippetApplier
import fleet.common.settings.querySettingsKey
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionGhostButton

import elnovia.memo

internal class AiChatMessageCodeSnippetRenderCodeSnippetChunkClosure2x1x1(val chunk: ChatMessageChunk.CodeSnippet, val chatSnippetEntity: AiChatSnippetEntity) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      val title = memo {
        chunk.fileName ?: chatSnippetEntity.document.presentableLanguageName
      }

      // A null title draws no text and also fails the shell check, because null is not in the set.
      title?.let {
        // The weight of 1 lets the title take the remaining width and push the buttons to the end
        // of the row.
        UiText(it, color = theme.get(ThemeKeys.textSecondary), modifier = Modifier.weight(1f))
      }
      // The whole title must match, so "Bash" becomes "bash" and matches, but a file name like
      // "run.sh" does not.
      val canPasteToTerminal = title?.lowercase() in SHELL_SNIPPET_LANGUAGES
      if (canPasteToTerminal) {
        ActionGhostButton(AiActionIds.pasteToTerminal, iconKey = IconKeys.run, hint = "Paste to Terminal")
      }
      else if (querySettingsKey(aiSnippetApplier)) {
        ActionGhostButton(AiActionIds.applyToCurrentEditor, iconKey = IconKeys.run, hint = "Apply to Current Editor")
      }
      ActionGhostButton(AiActionIds.copySnippet, iconKey = IconKeys.copy, hint = "Copy Snippet")
      ActionGhostButton(AiActionIds.newFileFromSnippet, iconKey = IconKeys.newFile, hint = "Create File from Snippet")
    }
  }
}
