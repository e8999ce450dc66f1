/*
 * Resolves item cell colors for the given ItemOpts through itemCellColors, inside one
 * enterScope/exitScope pair. HealthCheckTabEntityHealthCheckViewTreeModelClosure2 passes it to
 * TreeItemDecoration as the colors provider.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

internal object ItemCellColorsProvider : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
    @Composable override fun invoke(decoration: ElnoviaContext, it: ItemOpts): ItemCellColors {
      elnovia.impl.Runtime.enterScope(decoration, 36)
      val colors = decoration.itemCellColors(it)
      elnovia.impl.Runtime.exitScope(decoration)
      return colors
    }
}
