/*
 * Composable function object that, given an Elnovia context and item options, returns the item
 * cell colors that the context's itemCellColors computes from those options.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

internal object DebugViewDebugValueCellRendererClosure : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable override fun invoke(context: ElnoviaContext, opts: ItemOpts): ItemCellColors {
    return context.itemCellColors(opts)
  }
}
