package fleet.plugins.devkit.frontend

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext

/**
 * Stateless cell color provider, kept as a singleton so every row shares one instance.
 */
internal object JvmProjectsHealthCheckViewJvmProjectModelServiceViewTreeItemsClosure1x2x1x1x1x2x1x1x2x1 : (ElnoviaContext, ItemOpts) -> ItemCellColors {
  override fun invoke(context: ElnoviaContext, opts: ItemOpts): ItemCellColors =
    context.itemCellColors(opts)
}
