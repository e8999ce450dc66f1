/*
 * Draws one collapsed problem-list row from a diagnostic and its line number. A weighted inner row
 * holds the severity icon and a one-line description. The line number is placed after it on the
 * outer row, with the given fill colour behind it. The class is itself the composable row-content
 * lambda, so a caller passes an instance wherever a RowScope content block is expected.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.theme
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

/**
 * Row content of a collapsed list cell: severity icon and description, followed by the line number.
 */
internal class ProblemsViewListCellClosure1x1(
  private val data: DaemonDiagnosticsPostline,
  private val lineNumber: Long,
  private val lineNumberFont: TextSpec,
  private val fillColor: Color,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      // The line number is unweighted, so the row measures it first and this weighted inner row
      // gets only the width left over; fill = false lets it be narrower than that share.
      Row(Modifier.weight(1f, fill = false), verticalAlignment = Alignment.CenterVertically) {
        icon(data.severity)
        Spacer(Modifier.width(4.dp))
        UiText(data.description,
               color = theme[ThemeKeys.textPrimary],
               paragraphStyle = ElnoviaParagraphStyle.oneLine)
        // This weighted spacer takes whatever width the icon and text leave, so the inner row
        // spreads over its share and the line number ends up at the row's right edge.
        Spacer(Modifier.weight(1f))
      }
      // Padding comes before background in the chain, so the fill colour is painted inside the 4
      // dp insets, not under them.
      LineNumbers(lineNumber, lineNumberFont, theme[ThemeKeys.editorLineNumberDefault], Modifier
        .padding(start = 4.dp, end = 4.dp)
        .background(fillColor))
    }
  }
}
