package fleet.frontend.ui.editor

import andel.intervals.IntervalsQuery
import andel.lines.LineBasedHeight
import andel.lines.LinesLayout
import andel.text.Text
import androidx.compose.ui.graphics.asComposeCanvas
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toRect
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.toPaint
import kotlinx.coroutines.yield
import elnovia.model.Theme
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.SemanticMarkup
import elnovia.ui.core.OffshoreContext
import org.jetbrains.skia.Paint
import org.jetbrains.skia.Picture
import org.jetbrains.skia.PictureRecorder
import org.jetbrains.skia.Rect
import kotlin.math.min

/**
 * Records the diff stripes (while the document scrolls) and the marks of the markup into a picture
 * of the scroll area, so the scrollbar replays it instead of drawing each mark again. Paints are
 * kept in [paintCache] by color. Null for an empty scroll area.
 */
internal class EditorStripeScrollbarMarksStripePicThunkClosure1x1x1x1(
  private val scrollAreaWidth: Int,
  private val stripesHeight: Int,
  private val density: Density,
  private val noScroll: Boolean,
  private val stripes: List<EditorStripeDiff.Stripe>?,
  private val linesLayout: LinesLayout,
  private val markup: IntervalsQuery<Long, MarkupData>,
  private val paintCache: HashMap<Any, Any>,
  private val text: Text,
  private val totalLinesHeight: LineBasedHeight,
  private val diffStripeWidth: Int,
  private val theme: Theme,
  private val stripeLeftPadding: Int,
) : suspend (OffshoreContext) -> Picture? {
  override suspend fun invoke(offshore: OffshoreContext): Picture? {
    if (scrollAreaWidth <= 0 || stripesHeight <= 0) return null
    val recorder = PictureRecorder()
    try {
      val canvas = recorder.beginRecording(Rect.makeWH(scrollAreaWidth.toFloat(), stripesHeight.toFloat())).asComposeCanvas()
      val minHeight = density.stripeMinHeight
      if (!noScroll && stripes != null) {
        val lastLine = text.lineCount - 1
        for (stripe in stripes) {
          val paint = paintCache.getOrPut(stripe.color) { theme[stripe.color].toPaint() } as Paint
          val startLine = linesLayout.line(text.view().textLine(min(stripe.fromLine, lastLine)).fromChar)
          val endLine = linesLayout.line(text.view().textLine(min(stripe.fromLine + stripe.lineCount, lastLine)).fromChar)
          // stripe counts the first line as one and draws one line less, so one is added: the mark
          // covers all lineCount lines of the range.
          canvas.stripe(startLine.lineTop, totalLinesHeight, stripesHeight, 0, diffStripeWidth, paint, minHeight,
                        endLine.lineTop - startLine.lineTop + LineBasedHeight.ONE_LINE)
        }
      }

      // A mark closer than 4dp below the previous one is dropped, unless it is of a higher layer on
      // the same place, so crowded marks thin out.
      val minDistance = with(density) { 4.dp.roundToPx() }
      var prevRect: IntRect? = null
      var prevLayer = Int.MIN_VALUE
      for ((index, interval) in markup.withIndex()) {
        if (index % 100 == 0) yield()
        val data = interval.data
        if (data is SemanticMarkup) continue
        val attributes = theme.textAttrs(data.attributesKey())
        val color = stripeColor(attributes) ?: continue
        val paint = paintCache.getOrPut(color) { color.toPaint() } as Paint
        val line = linesLayout.line(interval.from)
        val rect = stripeRect(line.lineTop, stripeLeftPadding, totalLinesHeight, stripesHeight, LineBasedHeight.ONE_LINE,
                              scrollAreaWidth - stripeLeftPadding, minHeight)
        val previous = prevRect
        val draw = previous == null ||
                   (previous == rect && attributes.layer > prevLayer) ||
                   (previous != rect && rect.bottom - previous.top >= minDistance)
        if (draw) {
          canvas.drawRect(rect.toRect(), paint.asComposePaint())
          prevRect = rect
          prevLayer = attributes.layer
        }
      }
      return recorder.finishRecordingAsPicture()
    }
    finally {
      recorder.close()
    }
  }
}
