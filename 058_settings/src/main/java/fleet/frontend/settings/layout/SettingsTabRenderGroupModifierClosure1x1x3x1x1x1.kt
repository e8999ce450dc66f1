/*
 * Draws a filled rounded rectangle in islandColor with 8dp corners behind the content, shifted
 * right by offset along the top edge.
 */
package fleet.frontend.settings.layout

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class SettingsTabRenderGroupModifierClosure1x1x3x1x1x1(private val offset: Dp, private val islandColor: Color) :
  (DrawScope) -> Unit {
  override fun invoke(drawBehind: DrawScope) {
    with(drawBehind) {
      // With no size given, Compose's drawRoundRect uses the scope size minus topLeft, so the
      // rectangle still reaches the right and bottom edges.
      drawRoundRect(
        color = islandColor,
        cornerRadius = CornerRadius(
          x = 8.dp.toPx(),
          y = 8.dp.toPx()
        ),
        topLeft = Offset(x = offset.toPx(), y = 0f),
      )
    }
  }
}
