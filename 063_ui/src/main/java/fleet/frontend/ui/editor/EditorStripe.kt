/*
 * Supports the editor's scrollbar marks. editorStripeDiff registers a diff as a new entity, and
 * scrollbarMarks reads the editor data and paddings, then builds a top-end box whose content draws
 * the marks. stripe and stripeRect map a line position onto the scrollbar height, and stripeColor
 * picks the colour a stripe uses.
 */
package fleet.frontend.ui.editor

import andel.lines.LineBasedHeight
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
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
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.boundary
import elnovia.ui.core.ScrollState
import org.jetbrains.skia.Paint

/**
 * Creates one EditorStripeDiffEntity with diffAttr set to the given diff, so each call adds a
 * separate entity.
 */
fun ContributionScope.editorStripeDiff(
  editorStripeDiff: EditorStripeDiff,
) {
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
  boundary {
    val editorData = editorDataCell.value
    val topPadding = topPaddingCell.value
    val bottomPadding = read(bottomPaddingCell)

    // Both paddings come from the same call, so the top and bottom scrollbar paddings are always
    // equal here.
    val topScrollbarPadding = scrollbarIslandPadding()
    val bottomScrollbarPadding = scrollbarIslandPadding()

    // The box is moved down by the top scrollbar padding and aligned to the top-end corner, and
    // its content receives every value read above.
    Box(
      Modifier.padding(top = topScrollbarPadding),
      Alignment.TopEnd,
      content = EditorStripeScrollbarMarksClosure1x1(
        scrollState,
        topScrollbarPadding,
        bottomScrollbarPadding,
        editorData,
        topPadding,
        bottomPadding,
      ),
    )
  }
}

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
  drawRect(
    stripeRect(startLineTop, leftPadding, totalLinesHeight, scrollHeight, linesCount, width, stripeMinHeight).toRect(),
    paint.asComposePaint()
  )
}

internal fun stripeRect(
  startLineTop: LineBasedHeight,
  leftPadding: Int,
  totalLinesHeight: LineBasedHeight,
  scrollHeight: Int,
  linesCount: LineBasedHeight,
  width: Int,
  minHeight: Int
): IntRect {
  // Example: a line top at a quarter of totalLinesHeight with scrollHeight 400 gives a ratio of
  // 0.25 and a top of 100.
  val ratio = (startLineTop.toRatio() / totalLinesHeight.toRatio())
  val top = round(ratio * scrollHeight)
  // One line is subtracted first, so the default linesCount of ONE_LINE gives 0 and the stripe
  // falls back to minHeight, while a span worth 2% of the total at scrollHeight 400 gives 8.
  val height = round(((linesCount - LineBasedHeight.ONE_LINE).toRatio() / totalLinesHeight.toRatio()) * scrollHeight).coerceAtLeast(minHeight)

  val scrollRect = IntRect(
    left = leftPadding,
    top = top,
    right = leftPadding + width,
    bottom = top + height,
  )
  return scrollRect
}

/**
 * Two dp rounded to pixels, for example 4 px at density 2.
 */
internal val Density.stripeMinHeight: Int
  get() = 2.dp.roundToPx()

/**
 * Returns the first colour that is set, in the order status, decoration, foreground, background,
 * and returns null when none is set.
 */
fun stripeColor(attr: TextAttributes): Color? {
  return attr.statusColor
  ?: attr.decoration?.color
  ?: attr.foregroundColor
  ?: attr.backgroundColor
}
