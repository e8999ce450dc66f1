/*
 * Supplies the cell colors for a popup list item by calling popupItemCellColors inside runtime
 * scope 513 and returning the result unchanged.
 */
package fleet.frontend.code.extract

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.popupItemCellColors
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.list.ListItemOpts

internal object ChooserPopupsViewCreateListModelClosure6x1 : @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors {
    @Composable override fun invoke(defaultListCell: ElnoviaContext, opts: ListItemOpts): ItemCellColors {
        Runtime.enterScope(defaultListCell, 513)
        val colors = defaultListCell.popupItemCellColors(opts = opts)
        // The scope is exited before the return, so the colors are held in a local first.
        Runtime.exitScope(defaultListCell)
        return colors
    }
}
