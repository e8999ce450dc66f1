/*
 * Supplies the cell colors of tree items as one stateless singleton. Each call passes the item
 * options straight to itemCellColors in the given context.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

internal object JvmProjectModelDetailsJvmProjectModelServiceViewTreeItemsClosure1x2x1x1x1x2x1x1x2x1 : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable override fun invoke(scope: ElnoviaContext, it: ItemOpts): ItemCellColors = scope.itemCellColors(it)
}
