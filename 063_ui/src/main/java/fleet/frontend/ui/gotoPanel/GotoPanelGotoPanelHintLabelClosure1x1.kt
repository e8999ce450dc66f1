/*
 * Composable row content for a hint label. When an icon key is given, it draws that icon with the
 * optional palette and a 4 dp spacer, then runs the builder.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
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
  private val iconPalette: Map<String, Color>?,
  private val builder: ElnoviaContext.() -> Unit
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    if (iconKey != null) {
      (row as ElnoviaContext).Icon(
        iconKey,
        palette = iconPalette)
      (row as ElnoviaContext).Spacer(Modifier
                   .width(4.dp))
    }
    (row as ElnoviaContext).builder()
  }
}
