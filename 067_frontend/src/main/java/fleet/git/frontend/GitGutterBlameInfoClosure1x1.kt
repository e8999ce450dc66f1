/*
 * Renders one visible line of the blame gutter. When a blame chunk starts on this line, or the
 * line is the first one shown, it places the chunk's date and author text. On every line it draws
 * a canvas sized to the blame column. The line's height, minus one line for a deleted marker, sets
 * the canvas rectangle, and the colors and deletion flags pass through to the drawing closure.
 */
package fleet.git.frontend

import andel.intervals.Interval
import andel.lines.LineBasedHeight
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.density
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.theme
import fleet.frontend.ui.editor.GutterExtender
import elnovia.model.editorScheme

internal class GitGutterBlameInfoClosure1x1(private val blameChunk: Interval<Long, HeatedBlameChunk>?, private val visibleLine: GutterExtender.VisibleLine, private val firstLine: Boolean, private val dates: Map<String, TextLayoutResult>, private val names: Map<String, TextLayoutResult>, private val dateWidth: Dp, private val deleted: Boolean, private val color: Color?, private val deletedNext: Boolean, private val blameWidth: Dp) : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope): Unit {
    // Date and author are drawn only on the first visible line of a chunk.
    if (blameChunk != null && (blameChunk.from == visibleLine.layout.from || firstLine)) {
      // True when the chunk ends inside this visible line's span; for example, a line covering 10
      // until 11 and a chunk ending at 10.
      var lastLine = visibleLine.layout.from <= blameChunk.to && blameChunk.to < visibleLine.layout.to
      elnovia.impl.Runtime.enterScope(boxScope, 301)
      boxScope.BlameChunkDateAndAuthor(blameChunk.data, dates, names, dateWidth, visibleLine.topHalfLeading, visibleLine.digitBaseline, lastLine, Modifier.padding(top = visibleLine.metrics.interlineHeightAbove))
      elnovia.impl.Runtime.exitScope(boxScope)
    }
    // When deleted, one line of height is dropped before converting to dp, so the rectangle leaves
    // out the deleted row.
    val size: Dp = (if (deleted) visibleLine.layout.totalHeight - LineBasedHeight.ONE_LINE else visibleLine.layout.totalHeight).toHeight(visibleLine.height).dp
    // Both sides are rounded to whole pixels at the box's density, and the rectangle is anchored
    // at the top-left corner.
    val rect: Rect = Rect(Offset.Zero, with(boxScope.density) { Size(blameWidth.roundToPx().toFloat(), size.roundToPx().toFloat()) })
    // Null when the theme attribute has no decoration.
    val deletedColor: Color? = boxScope.theme.textAttrs(editorScheme.diffDeletedWithBorder).decoration?.borderColor
    elnovia.impl.Runtime.enterScope(boxScope, 302)
    boxScope.Canvas(with(boxScope) { Modifier.matchParentSize() }, elnovia.impl.Runtime.closure(arrayOf<Any?>(color, rect, deletedColor, visibleLine, deletedNext, deleted), GitGutterBlameInfoClosure1x1x1(color, rect, deletedColor, visibleLine, deletedNext, deleted)))
    elnovia.impl.Runtime.exitScope(boxScope)
  }
}
