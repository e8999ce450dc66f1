package elnovia.ui.components.editor

import andel.intervals.Interval
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import fleet.compose.theme.text.ElnoviaTextDecoration
import elnovia.model.components.editor.MarkupData

/**
 * The TextChunk data structure represents the text snippet containing text, offsets in a document, a layout of the snippet, and backgrounds and
 * text decorations that need to be rendered within this [TextChunk].
 */
data class TextChunk(
  val content: TextChunkContent,
  val text: String,
  val start: Long,
  val end: Long,
  val lastInLine: Boolean,
  val lastInDocument: Boolean,
  val relativeIntervals: List<Interval<*, MarkupData>>,
  val position: DpOffset,
  val visualLineNumber: Long,
  val highlightersForChunk: HighlightersForChunk,
  val backgrounds: List<FractionalPhysicalRange<List<Background>>>,
  val decorations: List<FractionalPhysicalRange<ElnoviaTextDecoration>>,
) {
  /**
   * Converts a [DpOffset] to a [PositionWithinViewport].
   *
   * @param point The point to convert
   * @param density The density of the display
   * @param snapToLeft Passed on to the content; defaults to false
   * @return The position within the viewport
   */
  fun pointToOffset(point: DpOffset, density: Density, snapToLeft: Boolean = false): PositionWithinViewport =
    with(content) { pointToOffsetImpl(point, density, snapToLeft) }

  /**
   * Converts a memory offset to a screen position.
   *
   * @param offset The offset in memory
   * @param density The density of the display
   * @return The position of the offset
   */
  fun offsetToPoint(offset: Long, density: Density): DpOffset =
    with(content) { offsetToPointImpl(offset, density) }

  /**
   * Returns the [CaretDirection] of the character at the pointed offset.
   *
   * @param offset The memory offset
   * @return The caret direction of the character at the given offset
   */
  fun offsetToDirection(offset: Long): CaretDirection =
    with(content) { offsetToDirectionImpl(offset) }

  /**
   * The width of text after layout.
   */
  val width: Float
    get() = with(content) { widthImpl() }
}
