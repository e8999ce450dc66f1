/*
 * Draws the first visual line of an expanded problem cell. The description is cut at a precomputed
 * character index and shown in a box of a precomputed pixel width, and the line number follows it.
 * The caller supplies both values from its own text layout.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.layout.outset
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import elnovia.ui.withModifier

/**
 * First line of an expanded list cell: the beginning of the description up to [firstLineEndIndex],
 * followed by the line number.
 */
internal class ProblemsViewListCellExpandedClosure1x1x1x1x1x1x1(
  private val data: DaemonDiagnosticsPostline,
  private val firstLineEndIndex: Int,
  private val textColor: Color,
  private val lineNumber: Long,
  private val lineNumberFont: TextSpec,
  private val firstLineWidth: Int,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      // firstLineEndIndex must lie between 0 and the description length, or substring throws; for
      // "Unused variable x" with index 6 the text shown is "Unused".
      UiText(data.description.substring(0, firstLineEndIndex),
             color = textColor,
             modifier = Modifier.width(with(LocalDensity.current) { firstLineWidth.toDp() }),
             paragraphStyle = ElnoviaParagraphStyle(1, ""))
      Spacer(Modifier.width(4.dp))
      // The outset modifier is applied around the line number through withModifier, not through a
      // modifier parameter.
      withModifier(Modifier.outset(top = 2.75.dp)) {
        // Here the line-number colour comes from the diagnostic's severity, while the collapsed
        // cell uses the default editor line-number colour.
        LineNumbers(lineNumber, lineNumberFont, expandedLineNumberColor(data.severity))
      }
    }
  }
}
