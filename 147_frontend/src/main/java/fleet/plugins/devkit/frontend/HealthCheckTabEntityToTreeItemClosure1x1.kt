/*
 * Adapts itemCellColors to the two-argument composable function type, so tree items take their
 * cell colors from the given context and item options.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

internal object HealthCheckTabEntityToTreeItemClosure1x1:@Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable override fun invoke(treeItemDecoration:ElnoviaContext, it:ItemOpts):ItemCellColors = treeItemDecoration.itemCellColors(it)
}
