@file:OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)

package elnovia.ui.core

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import elnovia.ElnoviaContext
import elnovia.windowManagement.extensions.getFontCollection
import elnovia.windowManagement.extensions.windowManager
import fleet.compose.theme.graphics.applyAlpha
import fleet.compose.theme.graphics.css
import fleet.compose.theme.text.FontRasterSettingsFleetDefaults
import fleet.compose.theme.text.buildParagraph
import org.jetbrains.skia.paragraph.FontCollection
import org.jetbrains.skia.paragraph.TextStyle

private val reconcileColor = Color.css("0066CC")
private val paintingColor = Color.css("33AA33")
private val layoutColor = Color.css("CC8800")

/**
 * A chart of the last frames of [renderPerfMetrics], one bar per frame growing up from the bottom: the composition
 * (reconcile) of the frame, then the paintings of its windows, [dpPerMs] high per millisecond; with the frames per
 * second of each window and reference lines at 8, 16 and 33 ms. Drawn again on every frame.
 */
@Composable
fun ElnoviaContext.fpsCounter(renderPerfMetrics: RenderPerfMetrics, dpPerMs: Dp = 4.dp, barWidth: Dp = 3.dp) {
  val frame = remember { mutableLongStateOf(0L) }
  val fontCollection = remember { windowManager().getFontCollection() }
  LaunchedEffect(renderPerfMetrics) {
    while (true) withFrameNanos { frame.longValue = it }
  }
  Canvas(Modifier.fillMaxSize()) {
    drawRenderContext(frame) { render, size ->
      val textStyle = chartTextStyle(render, Color.White)
      render.rect(Rect(0f, 0f, size.width.toFloat(), size.height.toFloat()), Color.Black.applyAlpha(0.8f))
      val paragraphWithText = RenderMetricsFpsCounterParagraphWithTextClosure1x1x1x1x1(fontCollection, textStyle)
      for (divisionMs in listOf(8, 16, 33)) {
        val y = size.height - render.roundToPx(dpPerMs * divisionMs)
        val label = paragraphWithText("$divisionMs ms")
        label.layout(size.width.toFloat())
        label.paint(render._canvas.nativeCanvas, 0f, y.toFloat())
        render.line(IntOffset(0, y), IntOffset(size.width, y), Color.Gray)
      }
      val barWidthPx = render.roundToPx(barWidth).coerceAtLeast(1)
      val bars = renderPerfMetrics.frameBars().takeLast(size.width / barWidthPx)
      bars.forEachIndexed { index, bar ->
        val nsToPixels = RenderMetricsFpsCounterNsToPixelsClosure1x1x1x1x1x1(size, render, bar, dpPerMs)
        val left = (index * barWidthPx).toFloat()
        val right = left + barWidthPx
        render.rect(Rect(left, nsToPixels(bar.endReconcile).toFloat(), right, nsToPixels(bar.startReconcile).toFloat()), reconcileColor)
        bar.paintings.forEach { span ->
          render.rect(Rect(left, nsToPixels(span.last).toFloat(), right, nsToPixels(span.first).toFloat()), paintingColor)
        }
      }
      val legend = buildParagraph(
        fontCollection = fontCollection,
        rasterizationSettings = FontRasterSettingsFleetDefaults.defaultForCurrentPlatform(),
        content = RenderMetricsFpsCounterParagraphClosure1x1x1x1x1(
          textStyle,
          renderPerfMetrics,
          chartTextStyle(render, reconcileColor),
          chartTextStyle(render, paintingColor),
          chartTextStyle(render, layoutColor),
        ),
      )
      legend.layout(size.width.toFloat())
      legend.paint(render._canvas.nativeCanvas, 10f, 10f)
    }
  }
}

/**
 * A chart of how long a task waits to run on the event dispatch thread: one bar per frame, the longest wait seen
 * since the frame before, [dpPerMs] high per millisecond. Measures while shown; drawn again on every frame.
 */
@Composable
fun ElnoviaContext.edtDelayGraph(dpPerMs: Dp = 4.dp, barWidth: Dp = 3.dp) {
  val measurer = remember { EdtDispatchDelayMeasurer() }
  val frame = remember { mutableLongStateOf(0L) }
  val fontCollection = remember { windowManager().getFontCollection() }
  LaunchedEffect(measurer) {
    measurer.start()
  }
  LaunchedEffect(measurer) {
    while (true) withFrameNanos {
      measurer.onReconcile()
      frame.longValue = it
    }
  }
  Canvas(Modifier.fillMaxSize()) {
    drawRenderContext(frame) { render, size ->
      val barWidthPx = render.roundToPx(barWidth).coerceAtLeast(1)
      RenderMetricsEdtDelayGraphClosure3x1(size, dpPerMs, fontCollection, measurer, chartTextStyle(render, Color.White), barWidthPx)
        .invoke(render, IntRect(IntOffset.Zero, size))
    }
  }
}

private fun DrawScope.drawRenderContext(frame: MutableLongState, draw: (RenderContext, IntSize) -> Unit) {
  // Reading the frame makes the chart draw again when the next frame comes.
  frame.longValue
  val chartSize = IntSize(size.width.toInt(), size.height.toInt())
  if (chartSize.width <= 0 || chartSize.height <= 0) return
  drawIntoCanvas { canvas -> draw(RenderContext(canvas.nativeCanvas, this), chartSize) }
}

private fun chartTextStyle(render: RenderContext, color: Color): TextStyle =
  TextStyle().setColor(color.toArgb()).setFontSize(render.roundToPx(11.dp).toFloat())
