/*
 * Supplies a tree item's cell colours. Given a context and item options, it returns itemCellColors
 * computed inside a scope entered and exited on that context, and as a singleton it holds no
 * state.
 */
package fleet.plugins.devkit.frontend.db

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal object DatabaseViewerEntityCreateRootTreeItemClosure1x3x2x1 : Function2<ElnoviaContext, ItemOpts, ItemCellColors> {
  override fun invoke(
    context: ElnoviaContext,
    itemOpts: ItemOpts,
  ): ItemCellColors {
    Runtime.enterScope(context, 142)
      val colors = context.itemCellColors(itemOpts)
    Runtime.exitScope(context)
    return colors
  }
}
