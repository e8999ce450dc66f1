/*
 * Supplies the cell colors for a section's list items.
 */
package fleet.mercury.frontend.avdmanager.ui

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class DeviceSummaryPanelSectionClosure1x1(private val noOpts: ListItemOpts) : (defaultListCell: ElnoviaContext, opts: ListItemOpts) -> ItemCellColors {
  override fun invoke(defaultListCell: ElnoviaContext, opts: ListItemOpts): ItemCellColors {
    // The per-item opts are ignored, so every cell takes its colors from noOpts. noOpts must be an
    // ItemOpts at runtime, or the cast throws.
    return defaultListCell.itemCellColors(noOpts as ItemOpts)
  }
}
