/*
 * Draws the body of the new-tab dropdown button. It is one vertically centred row holding an "Open
 * Tool" label and a chevron that reflects whether the popup is shown.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable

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

internal object TabGroupViewNewTabDropdownButtonClosure2 : @Composable (ElnoviaContext, Colors, Boolean) -> Unit {
  @Composable override fun invoke(popupButton: ElnoviaContext, colors: Colors, popupShown: Boolean) {
    // IntrinsicSize.Max sizes the row to its widest intrinsic content, and spacedBy keeps 8 dp
    // between the label and the chevron.
    popupButton.Row(
      modifier = Modifier
        .padding(start = 4.dp)
        .width(IntrinsicSize.Max),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
      // Weight 1 gives the label all leftover width, which pushes the chevron to the row's end.
      UiText(
        text = "Open Tool",
        color = colors.foreground,
        modifier = Modifier.weight(1f),
      )
      popupButton.chevron(popupShown)
    }
  }
}
