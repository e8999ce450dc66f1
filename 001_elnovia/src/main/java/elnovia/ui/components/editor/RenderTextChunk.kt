package elnovia.ui.components.editor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import elnovia.model.components.editor.RenderWhitespace
import fleet.compose.theme.text.ElnoviaTextDecoration

/**
 * Draws the text of [chunk] with its left edge at x = 0 (the caller translates to the chunk's
 * position): the laid out text, then, when [whitespace] is [RenderWhitespace.All], a dot in
 * [whitespaceColor] on each space and a line in [tabsColor] across each tab, then the chunk's text
 * decorations, each in its own colour or else [decorationFallbackColor]. A decoration of an empty
 * range (nothing to draw under) takes [emptyDecorationWidth].
 */
fun DrawScope.renderTextChunk(
  chunk: TextChunk,
  monospacedFontMetrics: MonospacedFontMetrics,
  whitespaceColor: Color,
  tabsColor: Color,
  decorationFallbackColor: Color,
  whitespace: RenderWhitespace,
  emptyDecorationWidth: Dp,
) {
  val lineHeight = monospacedFontMetrics.effectiveLineHeight.toPx()
  when (val content = chunk.content) {
    is TextLayout -> drawText(content.textLayout, topLeft = Offset.Zero)
    is TextLayoutLine -> {
      // The chunk is one line of a text laid out whole: that line is moved to the chunk's origin and
      // the other lines are clipped away.
      val layout = content.textLayout
      val left = layout.getLineLeft(content.line)
      val top = layout.getLineTop(content.line)
      clipRect(0f, 0f, layout.getLineRight(content.line) - left, layout.getLineBottom(content.line) - top) {
        drawText(layout, topLeft = Offset(-left, -top))
      }
    }
  }
  if (whitespace == RenderWhitespace.All) {
    for ((index, char) in chunk.text.withIndex()) {
      if (char != ' ' && char != '\t') continue
      val box = chunk.charBox(chunk.start + index) ?: continue
      val centerY = lineHeight / 2
      if (char == ' ') {
        drawCircle(whitespaceColor, radius = 1.dp.toPx(), center = Offset((box.left + box.right) / 2, centerY))
      }
      else {
        drawLine(tabsColor, Offset(box.left + 1.dp.toPx(), centerY), Offset(box.right - 1.dp.toPx(), centerY), strokeWidth = 1.dp.toPx())
      }
    }
  }
  for (decoration in chunk.decorations) {
    val data = decoration.data
    val color = if (data.color.isSpecified) data.color else decorationFallbackColor
    val right = if (decoration.right > decoration.left) decoration.right else decoration.left + emptyDecorationWidth.toPx()
    val thickness = data.thickness ?: 1.dp.toPx()
    val y = when (data.position) {
      ElnoviaTextDecoration.Position.OVER -> thickness / 2
      ElnoviaTextDecoration.Position.THROUGH -> lineHeight / 2
      ElnoviaTextDecoration.Position.UNDER -> lineHeight - thickness / 2
    }
    drawLine(color, Offset(decoration.left, y), Offset(right, y), strokeWidth = thickness)
  }
}

/** The box of the character at document [offset] within the chunk's own drawing, null when the chunk has no such character. */
private fun TextChunk.charBox(offset: Long): Rect? {
  val layout: TextLayoutResult = when (val content = content) {
    is TextLayout -> content.textLayout
    is TextLayoutLine -> content.textLayout
  }
  val local = when (content) {
    is TextLayout -> (offset - start).toInt()
    is TextLayoutLine -> offset.toInt()
  }
  if (local < 0 || local >= layout.layoutInput.text.length) return null
  val box = layout.getBoundingBox(local)
  return when (val content = content) {
    is TextLayout -> box
    is TextLayoutLine -> box.translate(-layout.getLineLeft(content.line), -layout.getLineTop(content.line))
  }
}

