/*
 * Draws a cubic easing's curve with a red dot riding along it at the current progress. The curve
 * is built in a unit square with y flipped, since canvas y grows downward, then scaled to the draw
 * size. The dot starts at the bottom-left corner and is shifted right by progress and up by the
 * eased value.
 */
package elnovia.ui.examples

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asComposePath
import androidx.compose.ui.graphics.asComposePaint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.toPaint
import org.jetbrains.skia.Matrix33
import org.jetbrains.skia.Path
import org.jetbrains.skia.impl.use

internal class AnimationsAnimationExamplesClosure1x6x1x2x1(
  private val easing: CubicBezierEasing,
  private val radius: Dp,
  private val progress: State<Float>
) : (DrawScope) -> Unit {
  override fun invoke(drawScope: DrawScope) {
    with(drawScope) {
      // Runs from (0,1) to (1,0) in unit coordinates, bottom-left to top-right after scaling, so
      // each control y is subtracted from 1 to match.
      Path()
        .moveTo(0f, 1f)
        .cubicTo(
          easing.controlPoint("a"),
          1 - easing.controlPoint("b"),
          easing.controlPoint("c"),
          1 - easing.controlPoint("d"),
          1f,
          0f
        )
        .transform(
          Matrix33.makeScale(
            size.width,
            size.height,
          ),
        )
        .use { path ->
          Color.Black.toPaint().use { paint ->
            paint.strokeWidth = 2f
            // Without stroke mode the path would be filled, shading the area between the curve and
            // its chord.
            paint.isStroke = true
            drawContext.canvas.drawPath(path.asComposePath(), paint.asComposePaint())
          }
        }

      // For example, size 200x100, progress 0.5 and an eased value of 0.8 put the dot center at
      // (100, 20).
      Path()
        .addCircle(
          0f,
          size.height,
          radius.roundToPx().toFloat(),
        )
        .transform(
          Matrix33.makeTranslate(
            size.width * progress.value,
            -easing.transform(progress.value) * size.height,
          ),
        )
        .use { circle ->
          Color.Red.toPaint().use { paint ->
            drawContext.canvas.drawPath(circle.asComposePath(), paint.asComposePaint())
          }
        }
    }
  }
}

/**
 * One of the control point coordinates (a, b, c, d: x1, y1, x2, y2) the easing was made with; Compose keeps them in
 * private fields, so they are read by name.
 */
private fun CubicBezierEasing.controlPoint(name: String): Float =
  CubicBezierEasing::class.java.getDeclaredField(name).also { it.isAccessible = true }.getFloat(this)
