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

/**
 * Fill brush for the surface, so only the outline stroke is drawn.
 */
private val UnspecifiedBrush = SolidColor(Color.Unspecified)


/**
 * Converts the colour to a solid brush and delegates to the brush overload.
 */
fun Modifier.outline(width: Dp, color: Color, shape: Shape = RectangleShape, edges: EnumSet<Edge> = enumSetOfAll()): Modifier {
  return outline(width, SolidColor(color), shape, edges)
}

fun Modifier.outline(width: Dp, brush: Brush, shape: Shape = RectangleShape, edges: EnumSet<Edge> = enumSetOfAll()): Modifier {
  // The shadow radius is the negated width, so a 2.dp outline passes -2.dp.
  return drawSurface(UnspecifiedBrush, width, brush, edges, shape, -width)
}
