/*
 * A stateless single instance that maps a list item's options to popup cell colors by calling
 * popupItemCellColors within the given view context.
 */
package fleet.plugins.misc.frontend.settings

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.popupItemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object SettingsEPDropDownListWithCustomMappingClosure5x1 : (ElnoviaContext, ListItemOpts) -> ItemCellColors {
  override fun invoke(context: ElnoviaContext, item: ListItemOpts): ItemCellColors {
    return with(context) { popupItemCellColors(item) }
  }
}
