/*
 * Draws caret decorations into a Compose DrawScope: a small triangular notch that marks the
 * caret's direction, a rounded label box with text above the caret, and a caret rectangle grown or
 * shrunk about its center. The notch and the label both anchor on the top-left of the caret rect,
 * and the label box is as tall as the caret. estimateWidth asks a CaretRenderer for its width
 * using a rect built from character metrics rather than a real caret position.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.plus

import fleet.compose.theme.toPaint
import fleet.compose.theme.toSkija
import fleet.compose.theme.graphics.alphaComposition
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.util.round

import elnovia.model.Theme

import org.jetbrains.skia.BlendMode
import org.jetbrains.skia.Paint
import org.jetbrains.skia.paragraph.Paragraph

/**
 * Right puts a right triangle at the rect's top-left with legs of height/6 going left and down,
 * rounded to whole pixels; for example, a height of 18 gives 3-pixel legs. Left mirrors it at the
 * rect's right edge, with legs going right and down and no rounding. Default draws nothing.
 */
internal fun DrawScope.drawDefaultDirection(caretRect: Rect, caretDirection: CaretDirection, caretStyle: CaretStyle) {
  val canvas = drawContext.canvas
  when (caretDirection) {
    CaretDirection.Right -> {
      val offsetPoint = caretRect.topLeft
      val size = caretRect.size

      caretStyle.color.toPaint().use { paint ->
        val points = arrayOf(
          offsetPoint.toSkija(),
          (offsetPoint + IntOffset(-(((size.height / 3f) / 2f).round()), 0)).toSkija(),
          (offsetPoint + IntOffset(0, (((size.height / 3f) / 2f)).round())).toSkija(),
        )
        canvas.nativeCanvas.drawTriangles(points, null, null, null, BlendMode.CLEAR, paint)
      }
    }
    CaretDirection.Left -> {
      val offsetPoint = caretRect.topLeft
      val size = caretRect.size

      caretStyle.color.toPaint().use { paint ->
        val points = arrayOf(
          (offsetPoint + Offset(size.width, 0f)).toSkija(),
          (offsetPoint + Offset(size.width + (size.height / 3f) / 2f, 0f)).toSkija(),
          (offsetPoint + Offset(size.width, (size.height / 3f) / 2f)).toSkija()
        )
        canvas.nativeCanvas.drawTriangles(points, null, null, null, BlendMode.CLEAR, paint)
      }
    }
    CaretDirection.Default -> Unit
  }
}

/**
 * Draws nothing when paragraph is null. The box spans from one caret height above the caret's top
 * down to that top, and is as wide as the longest text line plus 4dp on each side. Its bottom-left
 * corner is square where it meets the caret. The text starts 4dp in and is centred vertically:
 * with a caret height of 20 and a text height of 14, topHalfLeading is 3, so the text runs from
 * y-17 to y-3 inside a box from y-20 to y. The fill is the caret colour composited over the editor
 * background.
 */
internal fun DrawScope.drawDefaultLabel(paragraph: Paragraph?, caretRect: Rect, caretStyle: CaretStyle, theme: Theme) {
  if (paragraph != null) {
    val paragraphOffsetPoint = caretRect.topLeft
    val rectHeight = caretRect.height

    val unit = 4.dp.toPx()
    val paragraphHeight = paragraph.height.round()
    // The widest line of the label text.
    val paragraphWidth = paragraph.longestLine.round()
    val topHalfLeading = (rectHeight - paragraphHeight) / 2f

    val roundedRect = RoundRect(
      left = paragraphOffsetPoint.x,
      top = paragraphOffsetPoint.y - rectHeight,
      right = paragraphOffsetPoint.x + paragraphWidth + (unit * 2),
      bottom = paragraphOffsetPoint.y,
      topLeftCornerRadius = CornerRadius(unit),
      topRightCornerRadius = CornerRadius(unit),
      bottomRightCornerRadius = CornerRadius(unit),
      bottomLeftCornerRadius = CornerRadius(0f),
    )
    val path = Path().apply { addRoundRect(roundedRect) }
    drawPath(path,
      color = alphaComposition(
        backgroundColor = theme[ThemeKeys.editorBackground],
        foregroundColor = caretStyle.color
      ))
    drawContext.canvas.nativeCanvas.let {
      paragraph.paint(it, paragraphOffsetPoint.x + unit, paragraphOffsetPoint.y - paragraphHeight - topHalfLeading)
    }
  }
}

/**
 * Each edge moves out by half the growth, so the centre stays fixed. For example, a width of 2 at
 * scale 1.5 gives 3, so the rect grows by 0.5 on each side. A scale below 1 shrinks it.
 */
internal fun DrawScope.drawScaledCaret(caretRect: org.jetbrains.skia.Rect, scale: Float, paint: Paint) {
  val scaledWidth = caretRect.width * scale
  val scaledHeight = caretRect.height * scale
  val drawingOffsetX = (scaledWidth - caretRect.width) / 2f
  val drawingOffsetY = (scaledHeight - caretRect.height) / 2f
  drawContext.canvas.drawRect(
    org.jetbrains.skia.Rect(
      left = caretRect.left - drawingOffsetX,
      top = caretRect.top - drawingOffsetY,
      right = caretRect.right + drawingOffsetX,
      bottom = caretRect.bottom + drawingOffsetY
    ).toComposeRect(),
    paint.asComposePaint()
  )
}

/**
 * Builds a rect at the origin that is one character wide and one line tall in pixels, then
 * converts the renderer's caretWidth for that rect to pixels with the same density.
 */
fun CaretRenderer.estimateWidth(density: Density, metrics: CharacterMetrics): Float {
  return with(density) {
    caretWidth(
      Rect(
        left = 0f,
        top = 0f,
        right = metrics.width.toPx(),
        bottom = metrics.lineHeight.toPx()
      )).toPx()
  }
}
