package fleet.frontend.debug

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import fleet.compose.theme.components.ItemOpts

/**
 * Cell colors of the unavailable detached item: the standard ones for its selection and focus state.
 */
internal object DebugVariablesViewUnavailableDetachedDebugChildrenItemClosure1x1 : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable override fun invoke(context: ElnoviaContext, opts: ItemOpts): ItemCellColors {
    return context.itemCellColors(opts)
  }
}
