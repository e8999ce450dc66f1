/*
 * Draws the application menu's icon inside a box, taking the header context and a colour set as
 * its two arguments.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Alignment
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.Icon
import fleet.frontend.icons.IconKeys
import elnovia.ElnoviaContext

internal object WindowHeaderApplicationMenuClosure3 : @Composable (ElnoviaContext, Colors) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, colors: Colors) {
    with(context) {
      Box(contentAlignment = Alignment.Center) {
        // Centre alignment keeps the icon centred whenever the box gets more room than the icon
        // needs.
        Icon(IconKeys.menu)
      }
    }
  }
}
