/*
 * Composable closure that draws one changed-item row of a changes tree: it attaches the context
 * menu modifier, then lays out a tree item decoration padded and sized from constructor values,
 * whose content shows the file and its status followed by caller-supplied controls.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.components.ItemCellColors
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemEndPadding
import elnovia.ui.withModifier

/**
 * Draws one changed file row with the context menu modifier and the tree item decoration.
 */
internal class DiffChangesTreeViewChangedItemClosure2x1(
    private val contextMenuModifier: Modifier,
    private val itemOpts: ChangedItemDisplayOpts,
    private val preferredHeight: Dp,
    private val treePath: TreePath,
    private val treeOpts: TreeItemOpts,
    private val controlContent: @Composable (Dp, ItemCellColors) -> Unit,
    private val colors: ItemCellColors,
    private val item: ChangedItem,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // Everything below is drawn through ctx, the context that withModifier hands back with
        // contextMenuModifier applied, not through the outer context.
        context.withModifier(contextMenuModifier) { ctx ->
            val endPadding = defaultTreeItemEndPadding()
            // FileAndStatus receives the options and colors that the decoration supplies, while
            // controlContent receives the constructor's preferredHeight and colors instead.
            ctx.TreeItemDecoration(
                path = treePath,
                opts = treeOpts,
                colors = DiffChangesTreeViewChangedItemClosure2x1x1x1,
                modifier = Modifier.padding(
                    start = itemOpts.startPadding,
                    end = endPadding,
                ).height(preferredHeight),
                content = { _, opts, itemColors ->
                    FileAndStatus(item, itemOpts.showHint, opts, itemColors)
                    controlContent(preferredHeight, colors)
                },
            )
        }
    }
}
