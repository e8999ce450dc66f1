/*
 * Gives each drop-down list cell its colors by asking the cell's context for the popup item colors
 * that match that item's options.
 */
package fleet.plugins.misc.frontend.settings

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.popupItemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object SettingsEPDropDownListWithCustomMappingClosure5x1 : @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors {
  @Composable override fun invoke(defaultListCell: ElnoviaContext, it: ListItemOpts): ItemCellColors =
    defaultListCell.popupItemCellColors(it)
}
