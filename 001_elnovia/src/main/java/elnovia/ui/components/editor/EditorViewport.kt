package elnovia.ui.components.editor

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp

class EditorViewport(
  val textChunks: LinkedHashMap<Any, TextChunk>,
  val linesCount: Long,
  val widgets: Collection<EditorWidget>,
  val interlines: Collection<InterlineWidget>,
  val postlines: Collection<PostlineWidget>,
  val indentGuides: Collection<IndentGuide>,
  override val width: Dp,
  val density: Density,
  override val lineHeight: Dp,
  val spaceWidth: Dp,
  override val viewportRect: DpRect?
) : IEditorViewport {

  override fun pointToOffset(point: DpOffset, snapToLeft: Boolean): PositionWithinViewport {
    // With no chunks laid out, every point maps to offset 0 outside any text.
    if (textChunks.isEmpty()) return PositionWithinViewport(0, false)

    // The x coordinate is clamped to the editor width so points in the margins still land on a
    // chunk.
    val xInEditor = point.x.coerceIn(0.dp, width)
    // take all chunks that start at or above our point
    val sorted = textChunks.values.takeWhile { it.position.y <= point.y }
    // and the last one among them starting left of the point holds our offset
    val chunk = sorted.lastOrNull { it.position.x <= xInEditor }
    val pointToOffset = chunk?.pointToOffset(DpOffset(xInEditor, point.y), density, snapToLeft)
    if (pointToOffset == null) {
      // offset is out of screen. either above or below.
      val firstChunk = textChunks.values.first()
      // No chunk contains the point, so it lies above the first chunk or past the last one; above
      // maps one before the first start, clamped at 0.
      if (point.y < firstChunk.position.y) {
        // offset is above
        return PositionWithinViewport((firstChunk.start - 1).coerceAtLeast(0), false)
      } else {
        // offset is below
        return PositionWithinViewport(textChunks.values.last().end, false)
      }
    }

    // Text coverage ends one line height below the chunk's top, so a point lower than that maps to
    // the offset without counting as inside the text.
    return pointToOffset.copy(
      coversText = pointToOffset.coversText && chunk!!.position.y + lineHeight >= point.y
    )
  }

  override fun offsetToPoint(offset: Long): DpOffset? =
    chunkAtOffset(textChunks, offset)?.offsetToPoint(offset, density)

  override fun lineAtOffset(offset: Long): LineWithinViewport? =
    chunkAtOffset(textChunks, offset)
      ?.let { LineWithinViewport(it.start, it.end, it.visualLineNumber) }

  override fun linesCount() = linesCount
}
