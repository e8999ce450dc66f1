package fleet.frontend.debug

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

internal object DebugViewDebugValueCellRendererClosure : (ElnoviaContext, ItemOpts) -> ItemCellColors {
  /**
   * Cell colors come straight from the selection and focus state carried in opts.
   */
  override fun invoke(context: ElnoviaContext, opts: ItemOpts): ItemCellColors {
    return context.itemCellColors(opts)
  }
}
