package elnovia.ui.components.editor

import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.ResolvedTextDirection
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import elnovia.ui.core.toOffset

class TextLayout(val textLayout: TextLayoutResult) : TextChunkContent {
  override fun TextChunk.pointToOffsetImpl(
    point: DpOffset,
    density: Density,
    snapToLeft: Boolean,
  ): PositionWithinViewport {
    // The layout index is local to the chunk, so adding start turns it into a document offset;
    // snapToLeft is not used here.
    val offset = textLayout.getOffsetForPosition(with(density) { (point - position).toOffset() }) + start
    return PositionWithinViewport(offset, true)
  }

  override fun TextChunk.offsetToPointImpl(
    offset: Long,
    density: Density,
  ): DpOffset =
    if (offset == 0L) {
      position
    } else if (offset == textLayout.multiParagraph.intrinsics.annotatedString.length.toLong()) {
      with(density) {
        DpOffset(textLayout.size.width.toDp(), 0.dp) + position
      }
    } else {
      with(density) {
        // Document offsets are made local by subtracting start; for example start 100 and offset
        // 103 reads box 3.
        DpOffset(textLayout.getBoundingBox((offset - start).toInt()).left.toDp(), 0.dp) + position
      }
    }

  override fun TextChunk.offsetToDirectionImpl(
    offset: Long,
  ): CaretDirection =
    when (textLayout.getBidiRunDirection((offset - start).toInt())) {
      ResolvedTextDirection.Ltr -> CaretDirection.Default
      ResolvedTextDirection.Rtl -> CaretDirection.Right
    }

  override fun TextChunk.widthImpl(): Float =
    textLayout.size.width.toFloat()
}
