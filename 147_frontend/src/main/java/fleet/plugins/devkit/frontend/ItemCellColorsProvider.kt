package fleet.plugins.devkit.frontend

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

internal object ItemCellColorsProvider : Function2<ElnoviaContext, ItemOpts, ItemCellColors> {
    override fun invoke(decoration: ElnoviaContext, it: ItemOpts): ItemCellColors {
      // Colors are resolved inside scope 36, so the lookup keeps its runtime identity between
      // calls.
      elnovia.impl.Runtime.enterScope(decoration, 36)
      val colors = decoration.itemCellColors(it)
      elnovia.impl.Runtime.exitScope(decoration)
      return colors
    }
}
