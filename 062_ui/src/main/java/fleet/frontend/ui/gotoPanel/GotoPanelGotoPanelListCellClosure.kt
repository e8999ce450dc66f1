/*
 * Supplies goto-panel list cells with popup item cell colours by handing the context and the row's
 * options straight to popupItemCellColors.
 */
package fleet.frontend.ui.gotoPanel

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.popupItemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object GotoPanelGotoPanelListCellClosure : (ElnoviaContext, ListItemOpts) -> ItemCellColors {
  override fun invoke(
    context: ElnoviaContext,
    opts: ListItemOpts,
  ): ItemCellColors = context.popupItemCellColors(opts)
}
