/*
 * Draws the tree chevron in a box cell for the item at treePath, passing its expanded flag, and
 * draws nothing when showChevron is false.
 */
package elnovia.ui.components.tree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import elnovia.model.components.TreePath

internal class TreeViewInnerCellClosure1x2(
    private val showChevron: Boolean,
    private val treePath: TreePath,
    private val opts: TreeItemOpts,
) : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(box: BoxScope) {
        if (showChevron) {
            box.TreeChevron(treePath, opts.isExpanded)
        }
    }
}
