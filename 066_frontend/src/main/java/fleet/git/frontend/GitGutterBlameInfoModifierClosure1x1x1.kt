/*
 * Fills a tooltip column for a blame chunk with three texts in the primary tooltip color: name and
 * email together, then the short timestamp, then the summary, which alone uses the multiline
 * paragraph style.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme

class GitGutterBlameInfoModifierClosure1x1x1(
  private val chunk: BlameChunk,
) : @Composable (ColumnScope) -> Unit {

  @Composable override fun invoke(column: ColumnScope) {
    with(column) {
      UiText("${chunk.name} ${chunk.email}", theme.get(ThemeKeys.tooltipTextPrimary))
      UiText(chunk.shortTimestamp, theme.get(ThemeKeys.tooltipTextPrimary))
      UiText(chunk.summary, theme.get(ThemeKeys.tooltipTextPrimary), paragraphStyle = ElnoviaParagraphStyle.multiline)
    }
  }
}
