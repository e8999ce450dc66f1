/*
 * Renders one category as a list item. The item is a row on a surface with 6 dp rounded corners,
 * and the fill and border colours come from the item's list options. The row is padded and shows
 * the category's tab name.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.surface
import fleet.mercury.protocol.avdmanager.AvdSystemImage.Category
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object SoftwareStepSoftwareStepClosure1x3 : (ElnoviaContext, Category, ListItemOpts) -> Unit {
  override fun invoke(listModel: ElnoviaContext, category: Category, listItemOpts: ListItemOpts) {
    // The colours depend on the ListItemOpts passed for this item, so each cell's look follows
    // whatever options the list supplies.
    val colors = listModel.itemCellColors(listItemOpts)
    listModel.Row(
      modifier = Modifier
        .surface(colors.fill, Thickness.regular, colors.border, RoundedCornerShape(6.dp))
        .padding(horizontal = 24.dp, vertical = 10.dp),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.spacedBy(6.dp),
      content = {
        UiText(category.tabName)
      }
    )
  }
}
