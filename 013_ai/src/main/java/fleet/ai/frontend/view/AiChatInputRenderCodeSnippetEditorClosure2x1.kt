/*
 * Renders the header for one AiChatSnippetEntity held in a constructor field: a label computed
 * through memo, then a close-icon ghost button that sends CommonTrigger.Cancel.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.ActionGhostButton

import elnovia.memo
import elnovia.model.CommonTrigger

// Header row of the code snippet editor: optional language name and a remove button.
internal class AiChatInputRenderCodeSnippetEditorClosure2x1(
    private val chatSnippetEntity: AiChatSnippetEntity,
) : @Composable (RowScope) -> Unit {
    @Composable override fun invoke(row: RowScope) {
        with(row) {
            // memo runs the language-name closure for this snippet entity, and a null result means
            // neither the label nor its spacer is drawn.
            val languageName = memo(AiChatInputRenderCodeSnippetEditorLanguageNameClosure2x1x1(chatSnippetEntity))

            if (languageName != null) {
                // weight(1f) gives the label all the free width in the row, which pushes the
                // button to the end.
                UiText(languageName, modifier = Modifier.weight(1f), color = theme[ThemeKeys.textSecondary])

                Spacer(Modifier.width(4.dp))
            }

            ActionGhostButton(CommonTrigger.Cancel, IconKeys.close, "Remove Snippet")
        }
    }
}
