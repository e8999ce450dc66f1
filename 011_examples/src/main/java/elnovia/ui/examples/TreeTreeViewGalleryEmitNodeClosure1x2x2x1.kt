/*
 * Computes a tree item's cell colors from the TreeItemOpts captured at construction, then
 * overrides the border color with red.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItemOpts

internal class TreeTreeViewGalleryEmitNodeClosure1x2x2x1(private val opts: TreeItemOpts) :
    @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
    // Colors come from the tree item's own options rather than the passed item options.
    @Composable override fun invoke(context: ElnoviaContext, itemOpts: ItemOpts): ItemCellColors {
        val colors = context.itemCellColors(opts)
        // Only border is named in copy, so every other color is the one itemCellColors gave for
        // opts.
        return colors.copy(border = Color.Red)
    }
}
