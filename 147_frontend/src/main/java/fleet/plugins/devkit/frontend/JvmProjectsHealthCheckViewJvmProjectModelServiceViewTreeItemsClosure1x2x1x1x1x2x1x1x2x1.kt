/*
 * Supplies a tree row's cell colors by passing the row options to itemCellColors on the given
 * context. Being an object, it holds no state and serves every row.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

internal object JvmProjectsHealthCheckViewJvmProjectModelServiceViewTreeItemsClosure1x2x1x1x1x2x1x1x2x1 : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable override fun invoke(context: ElnoviaContext, opts: ItemOpts): ItemCellColors =
    context.itemCellColors(opts)
}
