/*
 * A stateless composable function object that gets item cell colors for the given options by
 * delegating to the context's itemCellColors.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext

internal object TestTreeTreeItemClosure2x1 : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable
  override fun invoke(context: ElnoviaContext, opts: ItemOpts): ItemCellColors = context.itemCellColors(opts)
}
