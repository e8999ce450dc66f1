/*
 * Draws a tree item's captured integer key as text with a regular-thickness red border, ignoring
 * the passed path, options and colors.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class TreeTreeViewGalleryEmitNodeClosure1x2x2x3(private val key: Int) :
    @Composable (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
    /**
     * The rowScope must also be an ElnoviaContext, since it is cast to one to call UiText;
     * otherwise the cast throws.
     */
    @Composable override fun invoke(rowScope: RowScope, path: TreePath, opts: TreeItemOpts, colors: ItemCellColors) {
        (rowScope as ElnoviaContext).UiText(key.toString(), modifier = Modifier.border(Thickness.regular, Color.Red))
    }
}
