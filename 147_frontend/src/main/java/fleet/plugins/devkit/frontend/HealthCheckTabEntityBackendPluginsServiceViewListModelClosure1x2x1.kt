/*
 * Supplies list cell colors by calling itemCellColors with the given options inside the Elnovia
 * context. The returned colors are whatever that helper derives from those options.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object HealthCheckTabEntityBackendPluginsServiceViewListModelClosure1x2x1 : @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors {
  @Composable override fun invoke(defaultListCell: ElnoviaContext, opts: ListItemOpts): ItemCellColors {
    return with(defaultListCell) {
      itemCellColors(opts)
    }
  }
}
