/*
 * A composable function object that supplies list item cell colors by delegating to
 * popupItemCellColors on the given context with the item's options.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.popupItemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object GotoPanelGotoPanelListCellClosure : @Composable (ElnoviaContext, ListItemOpts) -> ItemCellColors {
  @Composable
  override fun invoke(scope: ElnoviaContext, itemOpts: ListItemOpts): ItemCellColors {
    return scope.popupItemCellColors(itemOpts)
  }
}
