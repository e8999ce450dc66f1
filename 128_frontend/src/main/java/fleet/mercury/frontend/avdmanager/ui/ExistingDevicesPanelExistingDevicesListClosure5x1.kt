/*
 * Adapts captured list item options into a colour lookup for list cells. It returns the item cell
 * colours computed from those options.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class ExistingDevicesPanelExistingDevicesListClosure5x1(
    private val listItemOptions: ListItemOpts,
) : @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors {
    // Colors come from the captured options, not from the options passed in
    @Composable override fun invoke(context: ElnoviaContext, opts: ListItemOpts): ItemCellColors {
        // The passed context still supplies the theme for the lookup.
        return context.itemCellColors(listItemOptions)
    }
}
