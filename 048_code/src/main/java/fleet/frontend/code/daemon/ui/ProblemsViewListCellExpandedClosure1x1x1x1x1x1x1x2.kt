/*
 * Draws only the line number label for an expanded problems row. It is colored by the diagnostic's
 * severity.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import elnovia.ElnoviaContext

internal class ProblemsViewListCellExpandedClosure1x1x1x1x1x1x1x2(
  val lineNumber: Long,
  val lineNumberFont: TextSpec,
  val data: DaemonDiagnosticsPostline,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(p1: ElnoviaContext): Unit = with(p1) {
    // The color comes from expandedLineNumberColor for the given severity, not from a theme key.
    LineNumbers(lineNumber, lineNumberFont, color = expandedLineNumberColor(data.severity))
  }
}
