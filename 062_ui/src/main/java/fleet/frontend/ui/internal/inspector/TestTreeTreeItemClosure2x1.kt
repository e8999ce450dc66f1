package fleet.frontend.ui.internal.inspector

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext

/**
 * Picks the item cell colors for the given item options.
 */
internal object TestTreeTreeItemClosure2x1 : (ElnoviaContext, ItemOpts) -> ItemCellColors {
  override fun invoke(context: ElnoviaContext, opts: ItemOpts): ItemCellColors = context.itemCellColors(opts)
}
