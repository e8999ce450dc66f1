package fleet.compose.theme

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import fleet.util.EnumSet
import fleet.util.enumSetOfAll

/** [surface] filled with [fill], its border [borderThickness] thick in [borderFill], around [shape]. */
fun Modifier.surface(
  vararg noClash: Unit,
  fill: Color,
  borderFill: Color,
  borderThickness: Dp,
  shape: Shape = RectangleShape,
  edges: EnumSet<Edge> = enumSetOfAll(),
): Modifier = surface(fill, borderThickness, borderFill, shape, edges)
