package fleet.compose.theme

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.util.EnumSet
import fleet.util.enumSetOfAll

/**
 * [surface] with its parts named: the fill is [color] (or [backgroundColor], [fill], [fillColor]),
 * the border [thickness] (or [borderThickness], [strokeThickness]) in [borderColor] (or
 * [strokeColor]), around [shape] (or [borderShape]); a part left out is not drawn.
 */
fun Modifier.surface(
  color: Color = Color.Transparent,
  borderColor: Color = Color.Transparent,
  thickness: Dp = 0.dp,
  shape: Shape = RectangleShape,
  backgroundColor: Color = color,
  fill: Color = backgroundColor,
  fillColor: Color = fill,
  borderThickness: Dp = thickness,
  strokeThickness: Dp = borderThickness,
  strokeColor: Color = borderColor,
  borderShape: Shape = shape,
  edges: EnumSet<Edge> = enumSetOfAll(),
): Modifier = surface(fillColor, strokeThickness, strokeColor, borderShape, edges)
