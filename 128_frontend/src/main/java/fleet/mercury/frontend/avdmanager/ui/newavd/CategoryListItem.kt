/*
 * Draws one selectable category row in the new-device list. The object itself is the composable
 * function: it takes the context, the category and the list item options. Colors come from the
 * item's state and are shared by the background, the border, the icon and the label, so they all
 * change together.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.surface
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.getDefaultIconSize
import fleet.compose.theme.components.itemCellColors
import fleet.mercury.protocol.avdmanager.AvdDefinition

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

// Renders a hardware category row: an optional icon followed by the category name.
internal object CategoryListItem : @Composable (ElnoviaContext, AvdDefinition.Category, ListItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, category: AvdDefinition.Category, listItemOpts: ListItemOpts) {
    // Makes the context the receiver for the theme calls below.
    with(context) {
      // Derives the fill, border and text colors from the list item options.
      val state = itemCellColors(listItemOpts)
      // The surface is applied before the padding, so the fill and border cover the padded area as
      // well.
      Row(
        modifier = Modifier
          .surface(state.fill, Thickness.regular, state.border, RoundedCornerShape(6.dp))
          .padding(horizontal = 24.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // The icon slot keeps its size even when the category has no icon.
        Box(Modifier.size(getDefaultIconSize()), propagateMinConstraints = true) {
          category.iconKey?.let {
            // The icon's "icon" color is replaced with the row text color so it follows the
            // label's state.
            Icon(it, colorOverrides = mapOf("icon" to state.text))
          }
        }
        // Weight 1 gives the name all width left after the icon slot and the 6 dp gap.
        UiText(category.displayName, state.text, modifier = Modifier.weight(1.0f))
      }
    }
  }
}
