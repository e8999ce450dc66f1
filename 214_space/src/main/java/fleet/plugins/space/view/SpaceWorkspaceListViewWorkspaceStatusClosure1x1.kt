/*
 * Draws a workspace status badge inside a row: a filled circle of the given size, a 4 dp gap, then
 * the status text, with circle and text sharing one color.
 */
package fleet.plugins.space.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText

internal class SpaceWorkspaceListViewWorkspaceStatusClosure1x1(
  private val size: Dp, private val iconColor: Color, private val statusText: String,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      // The background is drawn in CircleShape, so the square box of side size shows as a round
      // dot of that diameter.
      Box(modifier = Modifier.size(size).background(color = iconColor, shape = CircleShape))
      Spacer(modifier = Modifier.size(4.dp))
      UiText(text = statusText, color = iconColor)
    }
  }
}
