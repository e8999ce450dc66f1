package fleet.compose.theme

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

/**
 * [surface] filled with [fill] and outlined on every edge by a [lineWidth] wide line in [stroke] around [shape].
 * Arguments go by name ([noClash] is never passed).
 */
fun Modifier.surface(
  vararg noClash: Unit,
  fill: Color,
  lineWidth: Dp,
  stroke: Color,
  shape: Shape = RectangleShape,
): Modifier = surface(fill, lineWidth, stroke, shape)
