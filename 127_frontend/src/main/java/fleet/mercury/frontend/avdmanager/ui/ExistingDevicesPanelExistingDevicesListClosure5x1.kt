/*
 * Computes the cell colors for a list item by calling itemCellColors inside a scoped section.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class ExistingDevicesPanelExistingDevicesListClosure5x1(private val listItemOptions: ListItemOpts) : (ElnoviaContext, ListItemOpts) -> ItemCellColors {
    override fun invoke(context: ElnoviaContext, itemOptions: ListItemOpts): ItemCellColors {
        elnovia.impl.Runtime.enterScope(context, 83)
        // The colors come from listItemOptions, captured at construction, and the itemOptions
        // parameter is not read; the cast throws if the options are not ItemOpts.
        val colors = context.itemCellColors(listItemOptions as ItemOpts)
        elnovia.impl.Runtime.exitScope(context)
        return colors
    }
}
