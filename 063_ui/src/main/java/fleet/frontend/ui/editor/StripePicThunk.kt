/*
 * Records a Skia Picture of the scrollbar marks, scrollAreaWidth by stripesHeight, in two passes
 * on one canvas. Diff stripes are drawn first, unless noScroll is set or there are none. Then
 * markup intervals are walked alongside layout lines, and each non-semantic interval with a stripe
 * color becomes a one-line mark. Paints come from the caller's paintCache, keyed by stripe color
 * or by text attributes, so the cache fills across calls. The function suspends between batches of
 * intervals.
 */
package fleet.frontend.ui.editor

import andel.intervals.IntervalsQuery
import andel.lines.LineBasedHeight
import andel.lines.Line
import andel.lines.LinesLayout
import andel.text.Text
import andel.text.getLine
import andel.text.textLine
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toRect
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.text.TextAttributes
import fleet.compose.theme.toSkija
import kotlinx.coroutines.yield
import elnovia.model.Theme
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.SemanticMarkup
import elnovia.ui.core.OffshoreContext
import elnovia.ui.core.RenderContext
import org.jetbrains.skia.Paint
import org.jetbrains.skia.Picture
import org.jetbrains.skia.PictureRecorder
import kotlin.math.min

private suspend fun OffshoreContext.stripePicThunk(
  scrollAreaWidth: Int,
  stripesHeight: Int,
  density: Density,
  noScroll: Boolean,
  stripes: List<EditorStripeDiff.Stripe>?,
  linesLayout: LinesLayout,
  markup: IntervalsQuery<Long, MarkupData>,
  paintCache: HashMap<Any, Paint?>,
  text: Text,
  totalLinesHeight: Long,
  diffStripeWidth: Int,
  theme: Theme,
  stripeLeftPadding: Int
): Picture {
  val pictureRecorder = PictureRecorder()

  // use closes the recorder once the block exits, including the early return when the intervals
  // run out.
  return pictureRecorder.use { pictureRecorder ->
    val skCanvas = pictureRecorder.beginRecording(IntRect(IntOffset.Zero, IntSize(width = scrollAreaWidth, height = stripesHeight)).toSkija())
    val renderCtx = RenderContext(skCanvas, density)
    val canvas = renderCtx._canvas


    if (!noScroll && stripes != null) {

      for (stripe: EditorStripeDiff.Stripe in stripes) {
        // The mapping function returns a non-null Paint, so a newly computed entry is never null.
        val paint = paintCache.computeIfAbsent(stripe.color, ScrollbarMarksStripePaint(theme, stripe))!!
        val lastLineIndex: Long = text.lineCount - 1
        val rightStartOffset: Long = text.view().textLine(getLine(min(stripe.fromLine, lastLineIndex))).toChar

        // Offsets are turned into layout lines, so stripe positions follow layout line tops rather
        // than text line numbers.
        val startLine: Line = linesLayout.line(rightStartOffset)
        val rightEndOffset: Long = text.view().textLine(getLine(min(stripe.fromLine + stripe.lineCount, lastLineIndex))).toChar
        val endLine: Line = linesLayout.line(rightEndOffset)
        // Diff stripes start at the left edge with diffStripeWidth, while markup marks below use
        // stripeLeftPadding instead.
        stripe(
          canvas = canvas,
          stripeFromLine = startLine.lineTop,
          totalLinesHeight = totalLinesHeight,
          scrollAreaHeight = stripesHeight,
          stripeLeftPadding = 0,
          stripeWidth = diffStripeWidth,
          paint = paint,
          mipHeight = renderCtx.getStripeMinHeight(),
          stripeHeight = endLine.lineTop - startLine.lineTop
        )
      }
    }
    val lines = linesLayout.lines(0)

    // withIndex numbers the intervals so the yield below can count them; empty markup skips this
    // whole pass.
    val intervalsIterator = markup.asIterable().iterator().withIndex()
    if (intervalsIterator.hasNext()) {
      var prevRect: IntRect? = null
      var prevAttr: TextAttributes? = null
      var value = intervalsIterator.next()
      var i = value.index
      var next = value.value
      val linesIterator = lines.iterator()
      // Lines and intervals are both walked in order; a line is left once the current interval starts past it
      while (linesIterator.hasNext()) {
        val line: Line = linesIterator.next()
        // prevAttr is reset per line but prevRect is not, so the first mark of a line is still
        // spaced against the last mark drawn on an earlier line.
        prevAttr = null
        while (next.from in line.from..line.to) {
          // Let other work run every 100 intervals
          if (i % 100 == 0) {
            // Index 0 also yields, and yield is where cancellation of the coroutine is noticed.
            yield()
          }

          val nn = next.data
          // Semantic markup is never painted here but still advances the interval iterator.
          if (nn !is SemanticMarkup) {
            val colorsAttrAttr = theme.textAttrs(nn.attributesKey())
            // HashMap.computeIfAbsent stores nothing for a null result, so attributes without a
            // stripe color are looked up again each time.
            val it = paintCache.computeIfAbsent(colorsAttrAttr, ScrollbarMarksColorPaint(colorsAttrAttr.stripeColor()))
            if (it != null) {
              // The mark is one line high at the line top and spans from stripeLeftPadding to the
              // right edge of the scroll area.
              val rect = stripeRect(
                from = line.lineTop,
                stripeLeftPadding = stripeLeftPadding,
                totalLinesHeight = totalLinesHeight,
                scrollAreaHeight = stripesHeight,
                height = LineBasedHeight.ONE_LINE,
                stripeWidth = scrollAreaWidth - stripeLeftPadding,
                mipHeight = renderCtx.getStripeMinHeight()
              )
              // Draw unless too close to the previous mark, but always repaint the same rect for a higher layer
              val draw = if (prevAttr == null || prevRect != rect || colorsAttrAttr.layer <= prevAttr.layer) {
                if (prevRect != null) {
                  // If 4.dp is 4 px, a rect whose bottom is 3 px below the previous top is
                  // skipped. For an identical rect this test reduces to its own height being at
                  // least 4 px.
                  rect.bottom - prevRect.top >= renderCtx.roundToPx(4.dp)
                }
                else {
                  true
                }
              }
              else {
                true
              }

              if (draw) {
                canvas.drawRect(rect.toRect(), it.asComposePaint())
                // Only drawn marks update prevAttr and prevRect, so skipped marks do not push
                // later ones further away.
                prevAttr = colorsAttrAttr
                prevRect = rect
              }
            }
          }
          // Once the intervals run out no further marks can be drawn, so recording ends without
          // visiting the remaining lines.
          if (!intervalsIterator.hasNext()) return pictureRecorder.finishRecordingAsPicture()
          val tmp = intervalsIterator.next()
          i = tmp.index
          next = tmp.value
        }
      }
    }
    // Reached when the markup is empty or the lines run out before the intervals do.
    return pictureRecorder.finishRecordingAsPicture()
  }
}
