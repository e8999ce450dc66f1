/*
 * Composable that supplies a list item's cell colours by delegating to popupItemCellColors on the
 * given context, with that item's opts passed through unchanged.
 */
package elnovia.ui.components

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.popupItemCellColors

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object DropDownListDropDownListClosure5x1 : @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors {
    @Composable
    override fun invoke(defaultListCell: ElnoviaContext, opts: ListItemOpts) = defaultListCell.popupItemCellColors(opts)
}
