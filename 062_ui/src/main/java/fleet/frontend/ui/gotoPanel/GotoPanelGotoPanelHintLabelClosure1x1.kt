/*
 * Renders a hint label row with an optional theme icon and a 4 dp gap, followed by whatever the
 * caller's builder draws in the same row.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Icon
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class GotoPanelGotoPanelHintLabelClosure1x1(
  private val iconKey: ThemeKey<String>?,
  private val iconPalette: Map<String, Color>,
  private val builder: ElnoviaContext.() -> Unit,
) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      // With a null key, neither the icon nor the spacer is emitted, so the builder's content
      // starts flush at the row's leading edge.
      if (iconKey != null) {
        Icon(iconKey, palette = iconPalette)
        Spacer(modifier = Modifier.width(4.dp))
      }
      builder(rowScope)
    }
  }
}
