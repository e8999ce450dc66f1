/*
 * Supplies a tree row's cell colors by passing its options straight to itemCellColors, as one
 * stateless shared object.
 */
package fleet.plugins.devkit.frontend.db

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

internal object DatabaseViewerEntityCreateRootTreeItemClosure1x3x2x1 : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable override fun invoke(context: ElnoviaContext, itemOpts: ItemOpts): ItemCellColors = context.itemCellColors(itemOpts)
}
