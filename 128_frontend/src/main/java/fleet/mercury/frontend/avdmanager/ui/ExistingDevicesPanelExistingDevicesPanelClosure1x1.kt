/*
 * Gives list entries their cell colors from one fixed set of options that is held when the object
 * is built.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class ExistingDevicesPanelExistingDevicesPanelClosure1x1(private val noOpts: ListItemOpts) : @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors {
    /**
     * The incoming p1 options are ignored; colors always come from noOpts.
     */
    @Composable override operator fun invoke(p0: ElnoviaContext, p1: ListItemOpts): ItemCellColors = p0.itemCellColors(noOpts)
}
