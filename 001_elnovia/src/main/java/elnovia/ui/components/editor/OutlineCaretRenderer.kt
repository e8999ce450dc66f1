/*
 * Draws the caret as a one-dp stroked outline instead of a filled shape, while direction and label
 * drawing go to the shared default helpers.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import fleet.compose.theme.toPaint
import fleet.compose.theme.toSkija
import elnovia.model.Theme
import org.jetbrains.skia.impl.use
import org.jetbrains.skia.paragraph.Paragraph

internal object OutlineCaretRenderer : CaretRenderer {
  /**
   * The caret width is the full rectangle width, converted from pixels to Dp.
   */
  override fun Density.caretWidth(caretRect: Rect) = caretRect.width.toDp()

  override fun DrawScope.drawCaret(
    caretRect: Rect,
    caretDirection: CaretDirection,
    caretStyle: CaretStyle,
    glyphUnderCaret: GlyphUnderCaret,
    theme: Theme
  ) {
    // The paint takes the caret style color, and use closes it after drawing.
    caretStyle.color.toPaint().use { paint ->
      val strokeWidth = 1.dp.toPx()
      paint.setStroke(true)
      paint.strokeWidth = strokeWidth
      // A stroke is centered on its edge, so shrinking the rectangle by half the stroke keeps the
      // outline inside the caret bounds; a 2 px stroke insets each side by 1 px.
      drawScaledCaret(
          caretRect = caretRect.toSkija().inflate(-strokeWidth / 2),
          scale = caretStyle.scale,
          paint = paint
      )
    }
  }

  override fun DrawScope.drawDirection(
    caretRect: Rect,
    caretDirection: CaretDirection,
    caretStyle: CaretStyle,
    theme: Theme
  ) {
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
