/*
 * Lays out the contents of the new-tab dropdown button: a row with the "Open Tool" label and a
 * chevron that reflects whether the popup is shown. It is a stateless singleton, so the colors and
 * popup flag arrive with each call.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.UiText
import fleet.frontend.ui.layout.window.chevron
import elnovia.ElnoviaContext

internal object TabGroupViewNewTabDropdownButtonClosure2 : (ElnoviaContext, Colors, Boolean) -> Unit {
  override operator fun invoke(context: ElnoviaContext, colors: Colors, popupShown: Boolean) {

    // Intrinsic max width sizes the row to the natural width of its children, with a 4 dp start
    // padding and 8 dp between the label and the chevron.
    context.Row(
      modifier = Modifier.padding(start = 4.dp).width(IntrinsicSize.Max),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
      // Weight 1 gives the label whatever width is left after the chevron and spacing.
      UiText("Open Tool", colors.foreground, modifier = Modifier.weight(1f))
      chevron(popupShown)
    }
  }
}
