package fleet.docker.frontend.utils

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext

/**
 * Derives the cell colours from the item options so row colours follow its current state.
 */
internal object NodesAsDockerNodeClosure4x1 : (ElnoviaContext, ItemOpts) -> ItemCellColors {
  override fun invoke(elnovia: ElnoviaContext, it: ItemOpts): ItemCellColors =
    elnovia.itemCellColors(it)
}
