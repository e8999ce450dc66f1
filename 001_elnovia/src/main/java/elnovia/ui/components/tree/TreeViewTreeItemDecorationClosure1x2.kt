/*
 * Composes one tree item cell, either directly or inside a box clipped to a shared background
 * path. The clipping branch is taken for the RoundWithClipping style or when forceClipping is set.
 * Every other case calls innerCell with the same options, modifier, chevron flag, path, colors and
 * content.
 */
package elnovia.ui.components.tree

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Path
import fleet.compose.theme.components.ItemCellColors
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.TreeItemStyle

internal class TreeViewTreeItemDecorationClosure1x2(
    private val style: TreeItemStyle,
    private val forceClipping: Boolean,
    private val backgroundPath: MutableState<Path?>,
    private val opts: TreeItemOpts,
    private val modifier: Modifier,
    private val showChevron: Boolean,
    private val treePath: TreePath,
    private val colors: ItemCellColors,
    private val content: RowScope.(
        TreePath,
        TreeItemOpts,
        ItemCellColors,
    ) -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable
    override fun invoke(boundary: ElnoviaContext) {
        when {
            // Either condition alone is enough to clip, so forceClipping applies whatever the
            // style is.
            style == TreeItemStyle.RoundWithClipping || forceClipping -> {
                // Clip the cell to the background path once it is known
                boundary.Box(
                    modifier = if (backgroundPath.value != null) {
                        // Reading backgroundPath.value here makes this branch recompose when the
                        // path is first set, switching from the unclipped modifier to the clipped
                        // one.
                        Modifier.clip(
                            GenericShape(
                                TreeViewTreeItemDecorationClosure1x2x1x1(backgroundPath)
                            )
                        )
                    } else {
                        // While the path is still null, the box is drawn without any clip rather
                        // than with an empty shape.
                        Modifier
                    },
                    content = TreeViewTreeItemDecorationClosure1x2x2(
                        opts,
                        modifier,
                        showChevron,
                        treePath,
                        colors,
                        content,
                    ),
                )
            }

            else -> {
                // No wrapper box here: the cell is drawn straight into the given context.
                boundary.innerCell(
                    opts,
                    modifier,
                    showChevron,
                    treePath,
                    colors,
                    content,
                )
            }
        }
    }
}
