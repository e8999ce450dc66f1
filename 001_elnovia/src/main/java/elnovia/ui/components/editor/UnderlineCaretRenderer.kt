/*
 * Draws the caret as a 2 dp bar along the bottom of the caret rectangle, scaled by the caret
 * style. Direction and label drawing go to the default helpers, and the reported caret width is
 * the rectangle's own width converted to dp.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.toPaint
import fleet.compose.theme.toSkija
import elnovia.model.Theme
import org.jetbrains.skia.impl.use
import org.jetbrains.skia.paragraph.Paragraph

internal object UnderlineCaretRenderer : CaretRenderer {
  override fun Density.caretWidth(caretRect: Rect): Dp {
    return caretRect.width.toDp()
  }

  override fun DrawScope.drawCaret(
    caretRect: Rect,
    caretDirection: CaretDirection,
    caretStyle: CaretStyle,
    glyphUnderCaret: GlyphUnderCaret,
    theme: Theme
  ) {
    // The paint is closed by use once the scaled caret has been drawn.
    caretStyle.color.toPaint().use { paint ->
      val height = 2.dp.toPx()
      // Only top moves, up to 2 dp above the bottom, so the left, right and bottom edges stay
      // where they were.
      val newBounds = caretRect.copy(top = caretRect.bottom - height)
      drawScaledCaret(newBounds.toSkija(), caretStyle.scale, paint)
    }
  }

  override fun DrawScope.drawDirection(caretRect: Rect, caretDirection: CaretDirection, caretStyle: CaretStyle, theme: Theme) {
    drawDefaultDirection(caretRect, caretDirection, caretStyle)
  }

  override fun DrawScope.drawLabel(
    paragraph: Paragraph?,
    caretRect: Rect,
    caretDirection: CaretDirection,
    caretStyle: CaretStyle,
    theme: Theme
  ) {
    drawDefaultLabel(paragraph, caretRect, caretStyle, theme)
  }
}
