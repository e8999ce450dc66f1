/*
 * Draws one category row of a list as a rounded, padded surface holding an optional icon and the
 * category name. Fill, border and text colors all come from the list item options passed in, so
 * the row's look follows whatever state those options carry.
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
import fleet.compose.theme.components.defaultIconSize
import fleet.compose.theme.components.itemCellColors
import fleet.mercury.protocol.avdmanager.AvdDefinition.Category

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object HardwareStepHardwareStepClosure2 : @Composable (ElnoviaContext, Category, ListItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, category: Category, listItemOpts: ListItemOpts) {
    with(context) {
      // Computed once, so the surface, the icon tint and the name share one set of colors.
      val itemColors = itemCellColors(opts = listItemOpts)
      Row(
        modifier = Modifier.surface(
          itemColors.fill,
          Thickness.regular,
          itemColors.border,
          RoundedCornerShape(6.dp),
        ).padding(horizontal = 24.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
      ) {
        // The icon slot keeps its fixed size even when the category has no icon, so names in rows
        // with and without icons start at the same place; propagateMinConstraints passes that size
        // on to the icon.
        Box(modifier = Modifier.size(defaultIconSize), propagateMinConstraints = true) {
          category.iconKey?.let {
            // the icon is tinted through its "icon" color slot
            Icon(it, colorOverrides = mapOf("icon" to itemColors.text))
          }
        }
        // Weight 1 gives the name all width left after the icon slot and the 6dp gap.
        UiText(
          text = category.displayName,
          modifier = Modifier.weight(1f),
          color = itemColors.text
        )
      }
    }
  }

}
