/*
 * Draws one visible gutter line of the blame column: a chunk's date and author, an optional
 * background fill, and thin markers around deleted diff regions. The label goes only on the line
 * where the chunk starts, or on the line marked firstLine. The Canvas then paints in this order:
 * the fill, a strip below the box, a strip at the top of line zero, and a strip at the foot of the
 * deletion interlines above the line.
 */
package fleet.git.frontend

import elnovia.ElnoviaContext

import androidx.compose.runtime.Composable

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
import androidx.compose.ui.unit.toHeight
import fleet.compose.theme.density
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.theme
import fleet.diff.frontend.DiffInterline
import fleet.frontend.ui.editor.GutterExtender
import elnovia.model.editorScheme
import elnovia.ui.components.editor.height

class GitGutterBlameInfoClosure1x1(
  private val blameChunk: Interval<Long, HeatedBlameChunk>?,
  private val visibleLine: GutterExtender.VisibleLine,
  private val firstLine: Boolean,
  private val dates: Map<String, TextLayoutResult>,
  private val names: Map<String, TextLayoutResult>,
  private val dateWidth: Dp,
  private val deleted: Boolean,
  private val color: Color?,
  private val deletedNext: Boolean,
  private val blameWidth: Dp,
) : @Composable (BoxScope) -> Unit {

  @Composable override fun invoke(box: BoxScope) {
    // The scopes that the view-context layouts give their content are view contexts too.
    with(box) { with((box as? ElnoviaContext) ?: ElnoviaContext.Root) {
      // The label shows when the chunk's start equals this line's layout start (a chunk from 10
      // labels the line starting at 10) or when firstLine is set, even mid-chunk.
      if (blameChunk != null && (blameChunk.from == visibleLine.layout.from || firstLine)) {
        // the chunk ends within this visible line
        val lastLine = visibleLine.layout.from <= blameChunk.to && blameChunk.to < visibleLine.layout.to
        BlameChunkDateAndAuthor(
          blameChunk.data,
          dates,
          names,
          dateWidth,
          visibleLine.topHalfLeading,
          visibleLine.digitBaseline,
          lastLine,
          Modifier.padding(
            top = visibleLine.metrics.interlineHeightAbove
          )
        )
      }

      with(density) {
        // For a deleted line, one line's height is taken off the layout's total height before it
        // is converted using the line height.
        val height = (if (deleted) {
          visibleLine.layout.totalHeight - LineBasedHeight.ONE_LINE
        } else {
          visibleLine.layout.totalHeight
        }).toHeight(visibleLine.height)

        // The fill spans blameWidth by the computed height from the box's top-left, with both
        // sizes rounded to whole pixels.
        val linePosition = Rect(Offset.Zero, Size(blameWidth.roundToPx().toFloat(), height.roundToPx().toFloat()))
        // Deletion markers use the border color of the diff-deleted-with-border attributes; when
        // that color is null, no marker is drawn.
        val diffDeletedColor = theme.textAttrs(editorScheme.diffDeletedWithBorder).decoration?.borderColor

        Canvas(Modifier.matchParentSize()) {
          if (color != null) {
            drawRect(color, linePosition.topLeft, linePosition.size)
          }
          if (diffDeletedColor != null) {
            // Sums the heights of the interlines above that are DiffInterline deletions; a sum of
            // zero means there is none, which the line-zero check relies on.
            val deletedHeight = visibleLine.interlinesAboveLine.filter { (_, interline) -> interline is DiffInterline && interline.isDeletion }.height(visibleLine.height)
            val hasDeletion = deletedHeight.value > 0f
            // A strip one dp tall that sits just under the box's bottom edge.
            if (deletedNext) {
              val deletedLine = linePosition.copy(top = linePosition.bottom, bottom = linePosition.bottom + 1.dp.roundToPx())
              drawRect(diffDeletedColor, deletedLine.topLeft, deletedLine.size)
            }
            // On lineNumber 0, a deleted line with no deletion interlines above gets a one-dp
            // strip along its own top edge.
            if (deleted && visibleLine.text.lineNumber == 0L && !hasDeletion) {
              val deletedLine = linePosition.copy(bottom = linePosition.top + 1.dp.roundToPx())
              drawRect(diffDeletedColor, deletedLine.topLeft, deletedLine.size)
            }
            if (deleted) {
              // The strip ends at top plus deletedHeight, the foot of the deletion interlines:
              // with top 0, 1dp = 2px and deletedHeight 20px it spans 18 to 20; with deletedHeight
              // 0 it sits just above the box.
              val deletedLine = linePosition.copy(top = linePosition.top - 1.dp.roundToPx() + deletedHeight.roundToPx(), bottom = linePosition.top + deletedHeight.roundToPx())
              drawRect(diffDeletedColor, deletedLine.topLeft, deletedLine.size)
            }

          }
        }
      }
    } }
  }
}
