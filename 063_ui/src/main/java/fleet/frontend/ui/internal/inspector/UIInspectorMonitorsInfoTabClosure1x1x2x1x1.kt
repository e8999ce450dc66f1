/*
 * Lays out one window's summary as a row of labels: the title in semibold, then window ID, size,
 * position and screen name, each followed by a 4 dp spacer.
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
import elnovia.windowManagement.api.Window

internal class UIInspectorMonitorsInfoTabClosure1x1x2x1x1(
  private val title: String,
  private val window: Window,
  private val size: Size,
  private val position: Point,
  private val screenName: String,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    with(row) {
      UiText(text = title, style = TextStyleKeys.defaultSemiBold)
      Spacer(Modifier.width(4.dp))
      // The window is used here only for its ID; size, position and screen name arrive as separate
      // values.
      UiText(text = "ID: ${window.windowId}")
      Spacer(Modifier.width(4.dp))
      UiText(text = "size: ${size.width}x${size.height} dpx")
      Spacer(Modifier.width(4.dp))
      UiText(text = "position: ${position.x}/${position.y} dpx")
      Spacer(Modifier.width(4.dp))
      UiText(text = "screen: $screenName")
      // Unlike the monitor row, a spacer also trails the final label.
      Spacer(Modifier.width(4.dp))
    }
  }
}
