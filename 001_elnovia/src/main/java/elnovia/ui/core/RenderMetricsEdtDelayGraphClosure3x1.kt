/*
 * Draws a graph of EDT dispatch delays and is called with a render context and a viewport. In one
 * saved canvas state it clips to the viewport and fills it with translucent black. It then draws
 * labelled lines at 2, 4, 8 and 16 ms, a title, and one bar for each value from frameBars, left to
 * right. All heights measure up from the bottom of size, not of the viewport.
 */
@file:OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)

package elnovia.ui.core

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.withSave
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.times
import androidx.compose.ui.unit.toRect
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.graphics.css
import fleet.compose.theme.text.FontRasterSettingsFleetDefaults
import fleet.compose.theme.text.buildParagraph
import fleet.compose.theme.text.styledText
import kotlin.time.Duration
import kotlin.time.DurationUnit
import org.jetbrains.skia.paragraph.FontCollection
import org.jetbrains.skia.paragraph.TextStyle

internal class RenderMetricsEdtDelayGraphClosure3x1(
  private val size: IntSize,
  private val dpPerMs: Dp,
  private val fontCollection: FontCollection,
  private val edtDispatchDelayMeasurer: EdtDispatchDelayMeasurer,
  private val textStyle: TextStyle,
  private val barWidthPx: Int,
) : (RenderContext, IntRect) -> Unit {
  override fun invoke(render: RenderContext, viewport: IntRect) {
    render.withCanvas { canvas ->
      canvas.withSave {
        val rectViewport = viewport.toRect()
        canvas.clipRect(rectViewport)
        rect(rectViewport, Color.Black.applyAlpha(0.8f))
        // horizontal reference lines at fixed millisecond levels
        for (divisionMs in listOf(2, 4, 8, 16)) {
          // Example: if dpPerMs * 8 rounds to 16 px and size.height is 200, the 8 ms line sits at
          // y = 184.
          val y = size.height - roundToPx(dpPerMs * divisionMs)
          val paragraph = buildParagraph(
            fontCollection = fontCollection,
            rasterizationSettings = FontRasterSettingsFleetDefaults.defaultForCurrentPlatform(),
          ) {
            styledText("$divisionMs ms", textStyle)
          }
          // The label is laid out to the whole graph width and painted with its top on the line's
          // y.
          paragraph.layout(size.width.toFloat())
          paragraph.paint(canvas.nativeCanvas, 0f, y.toFloat())
          line(IntOffset(0, y), IntOffset(viewport.right, y), Color.Gray)
        }
        val paragraph = buildParagraph(
          fontCollection = fontCollection,
          rasterizationSettings = FontRasterSettingsFleetDefaults.defaultForCurrentPlatform(),
        ) {
          styledText("Time to jump on EDT\n", textStyle)
        }
        paragraph.layout(size.width.toFloat())
        paragraph.paint(canvas.nativeCanvas, 10f, 10f)
        // one bar per measured dispatch delay, growing upwards from the bottom
        edtDispatchDelayMeasurer.frameBars().withIndex().forEach { (index, bar) ->
          val durationToPixels = { t: Duration ->
            (size.height - roundToPx(t.toDouble(DurationUnit.MILLISECONDS) * dpPerMs)).coerceIn(0, size.height)
          }
          // Bar i spans x from i * barWidthPx to (i + 1) * barWidthPx. A delay taller than the
          // graph has its top clamped to 0, so the bar fills the full height.
          rect(
            Rect(
              (index * barWidthPx).toFloat(),
              durationToPixels(bar).toFloat(),
              ((index + 1) * barWidthPx).toFloat(),
              size.height.toFloat(),
            ),
            Color.css("0066CC"),
          )
        }
      }
    }
  }
}
