/*
 * Draws the caret as a vertical bar of fixed width. The bar sits against the left edge of the
 * caret rectangle, or against the right edge when the direction is Right. The direction marker and
 * the label are drawn by shared default helpers.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.toPaint
import fleet.compose.theme.toSkija
import elnovia.model.Theme
import org.jetbrains.skia.paragraph.Paragraph

/**
 * The width applies to every caret, so caretWidth ignores the rectangle it is given.
 */
class VerticalCaretRenderer internal constructor(val width: Dp) : CaretRenderer {
  override fun Density.caretWidth(caretRect: Rect): Dp = width

  override fun DrawScope.drawCaret(
    caretRect: Rect,
    caretDirection: CaretDirection,
    caretStyle: CaretStyle,
    glyphUnderCaret: GlyphUnderCaret,
    theme: Theme,
  ) {
    // The paint comes from the style colour and is closed by use once the bar is drawn.
    caretStyle.color.toPaint().use { paint ->
      val w = width.toPx()
      // Example: with w = 4px and a rectangle from x=10 to x=30, a non-Right caret covers 10..14
      // and a Right caret covers 26..30.
      val caretRect =
        if (caretDirection != CaretDirection.Right) {
          caretRect.copy(right = caretRect.left + w)
        } else {
          caretRect.copy(left = caretRect.right - w)
        }
      drawScaledCaret(caretRect.toSkija(), caretStyle.scale, paint)
    }
  }

  override fun DrawScope.drawDirection(
    caretRect: Rect,
    caretDirection: CaretDirection,
    caretStyle: CaretStyle,
    theme: Theme,
  ) {
    // The marker gets a zero-width rectangle on the same edge as the bar, so the two line up.
    val caretRect =
      if (caretDirection != CaretDirection.Right) {
        caretRect.copy(right = caretRect.left)
      } else {
        caretRect.copy(left = caretRect.right)
      }
    drawDefaultDirection(caretRect, caretDirection, caretStyle)
  }

  override fun DrawScope.drawLabel(
    paragraph: Paragraph?,
    caretRect: Rect,
    caretDirection: CaretDirection,
    caretStyle: CaretStyle,
    theme: Theme,
  ) {
    // The label does not depend on the caret direction.
    drawDefaultLabel(paragraph, caretRect, caretStyle, theme)
  }
}
