package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext

/**
 * Picks the item cell colors of a focus-tree row for the given item options.
 */
internal object UIInspectorTreeItemClosure2x1 : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable
  override fun invoke(context: ElnoviaContext, opts: ItemOpts): ItemCellColors = context.itemCellColors(opts)
}
