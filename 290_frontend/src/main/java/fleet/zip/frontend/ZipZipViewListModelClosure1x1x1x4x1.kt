/*
 * Gets the cell colors for a list item by passing its options to the context's itemCellColors.
 */
package fleet.zip.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object ZipZipViewListModelClosure1x1x1x4x1 : @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors {
  @Composable override fun invoke(cc: ElnoviaContext, arguments: ListItemOpts): ItemCellColors {
    // The cast needs the options to be an ItemOpts; any other ListItemOpts subtype throws
    // ClassCastException.
    return cc.itemCellColors(arguments as ItemOpts)
  }
}
