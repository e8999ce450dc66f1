/*
 * Lays out one monitor's summary as a single row of text labels: the name in semibold, then size,
 * position and refresh rate, with 4 dp spacers between them.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.windowManagement.api.Point
import elnovia.windowManagement.api.Size

internal class UIInspectorMonitorsInfoTabClosure1x1x1x1x1(
  private val name: String,
  private val size: Size,
  private val position: Point,
  private val refreshRate: Int
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    with(row) {
      UiText(text = name, style = TextStyleKeys.defaultSemiBold)
      Spacer(Modifier.width(4.dp))
      // Example: a size of 1920 by 1080 renders as "size: 1920x1080 dpx", and a position of 0,0
      // renders as "position: 0/0 dpx".
      UiText(text = "size: ${size.width}x${size.height} dpx")
      Spacer(Modifier.width(4.dp))
      UiText(text = "position: ${position.x}/${position.y} dpx")
      Spacer(Modifier.width(4.dp))
      // No spacer follows this last label.
      UiText(text = "refresh rate: $refreshRate Hz")
    }
  }

}
