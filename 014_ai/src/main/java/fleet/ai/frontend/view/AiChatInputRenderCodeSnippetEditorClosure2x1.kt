/*
 * Draws the header row of a snippet preview, with a language-name label when one is available and
 * a close button that fires the Cancel trigger.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionGhostButton
import elnovia.memo
import elnovia.model.CommonTrigger

internal class AiChatInputRenderCodeSnippetEditorClosure2x1(
  private val chatSnippetEntity: AiChatSnippetEntity,
) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    // The language name comes from memo, called with a closure over the snippet entity.
    val languageName = memo(rowScope, AiChatInputRenderCodeSnippetEditorLanguageNameClosure2x1x1(chatSnippetEntity))
    // With no language name, both the label and its 4 dp spacer are left out, and only the button
    // stays.
    if (languageName != null) {
      // Weight 1 makes the label take up the row's free width, which pushes the button to the end
      // of the row.
      rowScope.UiText(languageName,
          color = rowScope.theme[ThemeKeys.textSecondary], modifier = with(rowScope) { Modifier.weight(1F) })
      Spacer(rowScope, Modifier.width(4.dp))
    }
    rowScope.ActionGhostButton(CommonTrigger.Cancel, IconKeys.close, "Remove Snippet")
  }
}
