package fleet.frontend.ui.editor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText

/**
 * Draws [label] in [color] in the line number column that starts [leftOffset] pixels from the left
 * and is [columnWidth] pixels wide, at the top of the current line: against the column's end on the
 * left side of the editor, against its start on the right side. The characters are drawn from
 * [digitTextLines], laid out once per digit; a character without a layout takes the width of a
 * digit and is left blank.
 */
internal fun DrawScope.drawLineNumber(
  label: String,
  leftOffset: Float,
  columnWidth: Int,
  side: GutterSide,
  color: Color,
  digitTextLines: Map<Char, TextLayoutResult>,
) {
  // a character takes its advance (its layout's size is that rounded up to whole pixels: a pixel more a digit, which
  // pushed a number of four digits out of its column, over the change marks)
  val digitWidth = digitTextLines.values.maxOfOrNull { it.getLineRight(0) } ?: 0f
  val labelWidth = label.sumOf { (digitTextLines[it]?.getLineRight(0) ?: digitWidth).toDouble() }.toFloat()
  var x = when (side) {
    GutterSide.Left -> leftOffset + columnWidth - labelWidth
    GutterSide.Right -> leftOffset
  }
  for (char in label) {
    val layout = digitTextLines[char]
    if (layout != null) {
      drawText(layout, color = color, topLeft = Offset(x, 0f))
      x += layout.getLineRight(0)
    } else {
      x += digitWidth
    }
  }
}
