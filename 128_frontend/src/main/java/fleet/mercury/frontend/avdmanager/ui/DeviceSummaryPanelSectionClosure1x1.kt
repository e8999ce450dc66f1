/*
 * Returns cell colors built from the captured noOpts, whatever per-item options are passed in. As
 * a result, every item using this instance gets the same colors.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class DeviceSummaryPanelSectionClosure1x1(
    private val noOpts: ListItemOpts,
) : @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors {
    @Composable override fun invoke(context: ElnoviaContext, itemOpts: ListItemOpts): ItemCellColors {
        return context.itemCellColors(noOpts)
    }
}
