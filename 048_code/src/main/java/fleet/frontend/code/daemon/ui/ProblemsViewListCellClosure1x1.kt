/*
 * Draws one collapsed problems list row inside a parent RowScope. A weighted inner Row holds the
 * severity icon, a gap and the description. Line numbers come after it in the parent row.
 */
package fleet.frontend.code.daemon.ui

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.theme
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline

/**
 * lineNumberFont is the text spec for the line number label. data supplies the severity and the
 * description.
 */
internal class ProblemsViewListCellClosure1x1(val data: DaemonDiagnosticsPostline, val lineNumber: Long, val lineNumberFont: TextSpec) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(p1: RowScope): Unit = with(p1) {
    // Weight 1 with fill false gives this row the width left over after the unweighted line
    // numbers are measured.
    Row(
      modifier = Modifier.weight(1.0f, false),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      (p1 as ElnoviaContext).icon(data.severity)
      // 4dp gap between the icon and the description.
      Spacer(Modifier.width(4.dp))

      // The description stays on one line whatever its length.
      UiText(
        data.description,
        color = theme[ThemeKeys.textPrimary],
        paragraphStyle = ElnoviaParagraphStyle.oneLine
      )


      // This weighted spacer takes the free width in the inner row, which pushes the line numbers
      // to the trailing edge.
      Spacer(Modifier.weight(1.0f))
    }

    (p1 as ElnoviaContext).LineNumbers(
      lineNumber,
      lineNumberFont,
      color = theme[ThemeKeys.editorLineNumberDefault],
      modifier = Modifier.padding(start = 4.dp, end = 4.dp)
    )
  }
}
