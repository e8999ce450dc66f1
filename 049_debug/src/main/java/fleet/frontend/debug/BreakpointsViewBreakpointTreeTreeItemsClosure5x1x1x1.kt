/*
 * Looks up item cell colors for the given options inside one enter and exit scope pair on the
 * context. It returns the colors only after that scope has closed.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal object BreakpointsViewBreakpointTreeTreeItemsClosure5x1x1x1 : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable override operator fun invoke(p0: ElnoviaContext, p1: ItemOpts): ItemCellColors {
    Runtime.enterScope(p0, 53)
    // The object holds no state, so one instance can serve every call.
    val colors = p0.itemCellColors(opts = p1)
    Runtime.exitScope(p0)
    return colors
  }
}
