/*
 * Renders a commit's text inside a column: the trimmed subject, a 2 dp gap, then a line with the
 * author and timestamp in the secondary text color. The instance holds only the commit metadata it
 * receives at construction.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import fleet.git.protocol.VcsCommitMeta
import fleet.git.protocol.timestamp

internal class AiChatMessageCommitWidgetRenderCommitWidgetEntityClosure1x2x1x1x1x1x1x2x1(
  private val meta: VcsCommitMeta,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      // Trimming removes leading and trailing whitespace and newlines from the subject before it
      // is shown.
      UiText(meta.subject.trim(), style = ElnoviaParagraphStyle.multiline)
      Spacer(Modifier.height(2.dp))
      UiText(
        "${meta.author.name}, ${meta.timestamp}",
        color = theme[ThemeKeys.textSecondary],
        style = ElnoviaParagraphStyle.multiline,
      )
    }
  }
}
