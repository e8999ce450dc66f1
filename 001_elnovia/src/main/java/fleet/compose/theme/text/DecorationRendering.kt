package fleet.compose.theme.text

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.Paint
import org.jetbrains.skia.PaintMode
import org.jetbrains.skia.Path
import org.jetbrains.skia.PathEffect
import org.jetbrains.skia.Rect

/**
 * Draws this decoration on [nativeCanvas] from x [left] to x [right] at the height
 * [physicalMetrics] give for its position, as thick as their base thickness times the decoration's
 * own factor. An unspecified color falls back to [fallbackColor]; a border goes round the metrics'
 * vertical bounds.
 */
fun ElnoviaTextDecoration.render(
  nativeCanvas: Canvas,
  physicalMetrics: TextDecorationMetrics,
  left: Int,
  right: Int,
  fallbackColor: Color,
) {
  val lineColor = if (color == Color.Unspecified) fallbackColor else color
  val thickness = physicalMetrics.baseThickness * thicknessMultiplier
  val y = when (position) {
    ElnoviaTextDecoration.Position.UNDER -> physicalMetrics.underlinePosition
    ElnoviaTextDecoration.Position.OVER -> physicalMetrics.overlinePosition
    ElnoviaTextDecoration.Position.THROUGH -> physicalMetrics.strikethroughPosition
  }.toFloat() + thickness / 2
  val x0 = left.toFloat()
  val x1 = right.toFloat()
  Paint().use { paint ->
    paint.color = lineColor.toArgb()
    paint.strokeWidth = thickness
    paint.mode = PaintMode.STROKE
    paint.isAntiAlias = true
    when (style) {
      ElnoviaTextDecoration.Style.SOLID -> nativeCanvas.drawLine(x0, y, x1, y, paint)
      ElnoviaTextDecoration.Style.DOUBLE -> {
        nativeCanvas.drawLine(x0, y, x1, y, paint)
        nativeCanvas.drawLine(x0, y + thickness * 2, x1, y + thickness * 2, paint)
      }
      ElnoviaTextDecoration.Style.DOTTED -> {
        paint.pathEffect = PathEffect.makeDash(floatArrayOf(thickness, thickness), 0f)
        nativeCanvas.drawLine(x0, y, x1, y, paint)
      }
      ElnoviaTextDecoration.Style.DASHED -> {
        paint.pathEffect = PathEffect.makeDash(floatArrayOf(thickness * 3, thickness * 2), 0f)
        nativeCanvas.drawLine(x0, y, x1, y, paint)
      }
      ElnoviaTextDecoration.Style.WAVY -> {
        // Half waves as wide as two thicknesses, alternating above and below the line.
        val halfWave = thickness * 2
        val path = Path().moveTo(x0, y)
        var x = x0
        var up = true
        while (x < x1) {
          val next = minOf(x + halfWave, x1)
          path.quadTo((x + next) / 2, if (up) y - halfWave else y + halfWave, next, y)
          x = next
          up = !up
        }
        nativeCanvas.drawPath(path, paint)
        path.close()
      }
      ElnoviaTextDecoration.Style.BORDER -> {
        val bounds = physicalMetrics.bounds ?: 0..physicalMetrics.underlinePosition
        nativeCanvas.drawRect(Rect.makeLTRB(x0, bounds.start.toFloat(), x1, bounds.endInclusive.toFloat()), paint)
      }
    }
  }
}

/** [render] on the canvas of the drawing scope, from x [from] to x [to]. */
context(drawScope: DrawScope)
fun ElnoviaTextDecoration.renderDecoration(metrics: TextDecorationMetrics, from: Int, to: Int, fallbackColor: Color) {
  drawScope.drawIntoCanvas { canvas -> render(canvas.nativeCanvas, metrics, from, to, fallbackColor) }
}
