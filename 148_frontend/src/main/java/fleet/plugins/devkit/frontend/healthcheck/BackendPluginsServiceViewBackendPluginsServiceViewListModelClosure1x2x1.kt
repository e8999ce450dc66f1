/*
 * Supplies a list item's cell colors by passing the given item options to the context's
 * itemCellColors. No colors are picked here.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object BackendPluginsServiceViewBackendPluginsServiceViewListModelClosure1x2x1 : @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors {
  @Composable override fun invoke(item: ElnoviaContext, opts: ListItemOpts): ItemCellColors {
    return item.itemCellColors(opts)
  }
}
