/*
 * Draws an expanded problem row: a severity icon, a 4dp gap, then a box that reads its own
 * constraints to split the diagnostic description into a first line beside the line-number label
 * and a wrapped remainder below it. The first-line width is taken from the box's max width, or
 * from problemsViewWidth when the box is unbounded, less the line-number space. That width picks
 * the split index and sets the first text's width. The remainder spans the first-line width plus
 * the line-number space plus the 4dp gap.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.outset
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.ui.editor.problemsViewWidth
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class ProblemsViewListCellExpandedClosure1x1x1x1(
  private val data: DaemonDiagnosticsPostline,
  private val density: Density,
  private val lineNumbersLength: Int,
  private val textColor: Color,
  private val lineNumber: Long,
  private val lineNumberFont: TextSpec,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    (row as ElnoviaContext).iconExpanded(data.severity)
    row.Spacer(Modifier.width(4.dp))
    (row as ElnoviaContext).BoxWithConstraints {
      // Unbounded width: derive the first line width from the problems view width
      val firstLineWidth = if (constraints.maxWidth == Int.MAX_VALUE) {
        // lineNumbersLength is subtracted after conversion, so it is treated as pixels, not dp.
        with(density) { (problemsViewWidth - 56.dp).roundToPx() } - lineNumbersLength
      } else {
        // Bounded case, e.g. maxWidth 400 px, lineNumbersLength 30 px, density 2: 400 - 30 - 8 =
        // 362 px for the first line.
        constraints.maxWidth - lineNumbersLength - with(density) { 4.dp.roundToPx() }
      }
      // Only the first 50 characters are measured for the first line
      val firstLineEndIndex = (row as ElnoviaContext).firstLineEndIndex(data.description.take(50), firstLineWidth)
      Column {
        // The first text is given a fixed width so the line-number label after it lines up across
        // rows.
        this@BoxWithConstraints.Row {
          UiText(
              text = data.description.substring(0, firstLineEndIndex),
              color = textColor,
              style = ElnoviaParagraphStyle(1, ""),
              modifier = Modifier.width(with(LocalDensity.current) { firstLineWidth.toDp() })
          )
          Spacer(Modifier.width(4.dp))
          // The 2.75dp top outset shifts the line-number label relative to the first line of text.
          withModifier(
              Modifier.outset(top = 2.75.dp),
              ProblemsViewListCellExpandedClosure1x1x1x1x1x1x1x2(lineNumber, lineNumberFont, data)
          )
        }
        // The remainder is drawn only when the first line did not take the whole description; with
        // 80 characters split at 40, characters 40 to 79 go below.
        if (firstLineEndIndex < data.description.length) {
          val widthModifier = with(LocalDensity.current) {
            // In the bounded case this adds back what was subtracted: 362 + 30 + 8 = 400 px, the
            // box's full width.
            Modifier.width(firstLineWidth.toDp() + lineNumbersLength.toDp() + 4.dp)
          }
          UiText(data.description.substring(firstLineEndIndex),
            textColor,
            TextStyleKeys.defaultMultiline,
            paragraphStyle = ElnoviaParagraphStyle.multiline,
            modifier = Modifier.then(widthModifier).outset(top = 3.dp)
          )
        }
      }
    }
  }
}
