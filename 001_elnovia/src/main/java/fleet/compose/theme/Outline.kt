/*
 * Draws a border around a component by passing a stroke brush to drawSurface. The color overload
 * wraps the color in a SolidColor and forwards it to the brush overload.
 */
package fleet.compose.theme

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.Dp

import fleet.util.EnumSet
import fleet.util.enumSetOfAll

private val UnspecifiedBrush = SolidColor(Color.Unspecified)


/** The outline of [width] (or [borderWidth], its other name) in [color]. */
fun Modifier.outline(
  width: Dp = Dp.Unspecified,
  color: Color,
  shape: Shape = RectangleShape,
  edges: EnumSet<Edge> = enumSetOfAll(),
  borderWidth: Dp = width,
): Modifier {
  // borderWidth defaults to width, so it wins when both are given: width 1.dp with borderWidth
  // 2.dp draws at 2.dp. Omitting both throws IllegalArgumentException.
  require(borderWidth != Dp.Unspecified) { "outline needs a width" }
  return outline(borderWidth, SolidColor(color), shape, edges)
}

fun Modifier.outline(width: Dp, brush: Brush, shape: Shape = RectangleShape, edges: EnumSet<Edge> = enumSetOfAll()): Modifier {
  return drawSurface(UnspecifiedBrush, width, brush, edges, shape, -width)
}
