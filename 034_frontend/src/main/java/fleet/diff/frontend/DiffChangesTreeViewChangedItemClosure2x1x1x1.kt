package fleet.diff.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext

// Resolves the cell colors used to decorate a tree item.
internal object DiffChangesTreeViewChangedItemClosure2x1x1x1 : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  /**
   * Lets callers resolve colors for an ItemOpts through a ElnoviaContext passed as an ordinary
   * argument.
   */
  @Composable
  override fun invoke(decoration: ElnoviaContext, opts: ItemOpts): ItemCellColors =
    decoration.itemCellColors(opts)
}
