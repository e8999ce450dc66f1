/*
 * Renders a persistent progress chunk. While it is unfinished, the chunk text is shown as progress
 * text. Once finished, it shows a checkmark icon and the text rendered as markdown, both in the
 * secondary text color, separated by an 8 dp gap.
 */
package fleet.ai.frontend.view

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.api.internal.ChatMessageChunk
import fleet.ai.frontend.markdown.markdownToAnnotatedString
import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

@Composable
fun ElnoviaContext.renderPersistentProgress(chunk: ChatMessageChunk.Function.PersistentProgress) {
    // Both branches show the same chunk text, so only the finished flag decides how it looks.
    if (!chunk.finished) {
        renderProgressText(chunk.text)
    } else {
        Row {
            // The icon's color map sets its icon color to the secondary text color, matching the
            // dimmed text beside it.
            Icon(IconKeys.checkmark, colors = mapOf("icon" to theme[ThemeKeys.textSecondary]))
            Spacer(Modifier.width(8.dp))
            // Markdown rendered with the secondary text color in place of the primary one.
            val annotatedText = markdownToAnnotatedString(chunk.text, theme.patch(ThemeKeys.textPrimary to theme[ThemeKeys.textSecondary]))
            UiText(annotatedText, paragraphStyle = ElnoviaParagraphStyle.multiline, style = TextStyleKeys.defaultMultiline)
        }
    }
}
