package fleet.git.frontend

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.popupItemCellColors

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

/**
 * Cells of the filtering list take the popup item colours for their list options.
 */
internal object GitViewsCommonFilteringListListModelClosure3x1 : @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors {
  @Composable
  override fun invoke(defaultListCell: ElnoviaContext, opts: ListItemOpts): ItemCellColors = defaultListCell.popupItemCellColors(opts)
}
