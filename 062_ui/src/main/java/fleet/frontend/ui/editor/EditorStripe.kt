/*
 * Registers editor stripe diffs as entities and draws scrollbar marks in a box aligned to the top
 * end. It also picks a stripe colour from text attributes and maps line-based positions onto pixel
 * rectangles in the scrollbar. scrollbarMarks reads the editor data and paddings inside a
 * boundary, then hands them to a closure that renders the marks. Canvas.stripe draws the rectangle
 * that stripeRect computes.
 */
package fleet.frontend.ui.editor

import andel.lines.LineBasedHeight

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toRect

import fleet.compose.theme.components.scrollbarIslandPadding
import fleet.compose.theme.text.TextAttributes
import fleet.compose.theme.util.round
import fleet.kernel.plugins.ContributionScope

import kotlin.ranges.coerceAtLeast

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.boundary
import elnovia.ui.core.ScrollState

import org.jetbrains.skia.Paint

/**
 * Each call creates a new EditorStripeDiffEntity whose diffAttr holds the given diff, so calling
 * it twice registers two entities.
 */
fun ContributionScope.editorStripeDiff(editorStripeDiff: EditorStripeDiff) {
  new(EditorStripeDiffEntity) {
    it[EditorStripeDiffEntity.diffAttr] = editorStripeDiff
  }
}

@Composable
fun ElnoviaContext.scrollbarMarks(
  editorDataCell: State<EditorData>,
  scrollState: StateCell<ScrollState>,
  topPaddingCell: State<Dp>,
  bottomPaddingCell: Cell<Dp>,
) {
  // All cells are read inside the boundary, and the values are passed on to the closure as plain
  // values.
  boundary {
    val editorData = editorDataCell.value
    val topPadding by topPaddingCell
    val bottomPadding = read(bottomPaddingCell)
    val topScrollbarPadding = scrollbarIslandPadding()
    val bottomScrollbarPadding = scrollbarIslandPadding()
    // The box is offset only by the top island padding; the bottom padding travels to the closure
    // instead.
    Box(
      modifier = Modifier.padding(top = topScrollbarPadding),
      contentAlignment = Alignment.TopEnd,
      content = EditorStripeScrollbarMarksClosure1x1(scrollState, topScrollbarPadding, bottomScrollbarPadding, editorData, topPadding, bottomPadding)
    )
  }
}

/**
 * The fallback order is status colour, then decoration colour, then foreground, then background;
 * the result is null only when all four are absent.
 */
fun stripeColor(attr: TextAttributes): Color? = attr.statusColor
                                                ?: attr.decoration?.color
                                                ?: attr.foregroundColor
                                                ?: attr.backgroundColor

/**
 * 2 dp rounded to whole pixels for the current density, so it is 4 px at density 2.
 */
internal val Density.stripeMinHeight: Int get() = 2.dp.roundToPx()

internal fun Canvas.stripe(
  startLineTop: LineBasedHeight,
  totalLinesHeight: LineBasedHeight,
  scrollHeight: Int,
  leftPadding: Int,
  width: Int,
  paint: Paint,
  stripeMinHeight: Int,
  linesCount: LineBasedHeight = LineBasedHeight.ONE_LINE,
) {
  // The Skia paint is converted to a Compose paint for each draw.
  drawRect(stripeRect(startLineTop, leftPadding, totalLinesHeight, scrollHeight, linesCount, width, stripeMinHeight).toRect(), paint.asComposePaint())
}

internal fun stripeRect(
  startLineTop: LineBasedHeight,
  leftPadding: Int,
  totalLinesHeight: LineBasedHeight,
  scrollHeight: Int,
  linesCount: LineBasedHeight,
  width: Int,
  minHeight: Int,
): IntRect = run {
  // The top edge is the start position's share of the total height scaled to the scroll height: a
  // start at a quarter of totalLinesHeight with scrollHeight 800 gives top 200.
  val top = round(startLineTop.toRatio() / totalLinesHeight.toRatio() * scrollHeight)
  // One line is subtracted from linesCount, so the default single line yields height 0, which
  // minHeight then raises. With linesCount at 5% of the total and scrollHeight 800, the result is
  // 40 minus the one-line share.
  val height = round((linesCount - LineBasedHeight.ONE_LINE).toRatio() / totalLinesHeight.toRatio() * scrollHeight).coerceAtLeast(minHeight)
  IntRect(
    left = leftPadding,
    top = top,
    right = leftPadding + width,
    bottom = top + height
  )
}
