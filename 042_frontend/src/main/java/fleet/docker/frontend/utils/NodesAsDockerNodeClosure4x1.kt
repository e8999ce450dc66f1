/*
 * Gives a Docker row its cell colors by passing the item options to the context's itemCellColors.
 * As a singleton object it holds no state.
 */
package fleet.docker.frontend.utils

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors

import elnovia.ElnoviaContext

internal object NodesAsDockerNodeClosure4x1 : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable override fun invoke(elnovia: ElnoviaContext, it: ItemOpts): ItemCellColors =
    elnovia.itemCellColors(it)
}
