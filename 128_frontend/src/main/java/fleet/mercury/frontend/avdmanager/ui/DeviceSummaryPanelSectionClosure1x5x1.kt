/*
 * Computes cell colors from the options captured at construction rather than those given on each
 * call. Every call on one instance therefore yields colors for the same options.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class DeviceSummaryPanelSectionClosure1x5x1(
    private val opts: ListItemOpts,
) : @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors {
    @Composable override fun invoke(context: ElnoviaContext, itemOpts: ListItemOpts): ItemCellColors {
        return context.itemCellColors(opts)
    }
}
