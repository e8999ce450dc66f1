/*
 * Returns the cell colors that itemCellColors computes on the context for the given item options,
 * wrapped as an object that fits a composable function type.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

internal object HealthCheckTabHealthCheckTreeItemContentClosure2x1 : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable override fun invoke(context: ElnoviaContext, opts: ItemOpts): ItemCellColors {
    return context.itemCellColors(opts)
  }
}
