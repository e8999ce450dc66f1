/*
 * Function object that gets the cell colors for an item in a popup list by passing the context and
 * list item options to popupItemCellColors.
 */
package fleet.frontend.code.extract

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.popupItemCellColors

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object ChooserPopupsViewCreateListModelClosure6x1 : (ElnoviaContext, ListItemOpts) -> ItemCellColors {
  override fun invoke(context: ElnoviaContext, opts: ListItemOpts): ItemCellColors =
    context.popupItemCellColors(opts)
}
