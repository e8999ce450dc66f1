package elnovia.ui.components.tree

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts

/**
 * [TreeItemDecoration] with controls: the row is painted in the colors that [onClick] gives for its state (the name
 * these callers give the colors), [defaultDecoratedContent] fills the row, and [ctlModifierConfig], when given, draws
 * the item's controls at the end of the row, after the content. Arguments after [opts] go by name ([noClash] is never
 * passed).
 */
@Composable
fun ElnoviaContext.TreeItemDecoration(
  path: TreePath,
  opts: TreeItemOpts,
  vararg noClash: Unit,
  onClick: @Composable ElnoviaContext.(ItemOpts) -> ItemCellColors,
  modifier: Modifier = defaultTreeItemDecorationModifier(),
  ctlModifierConfig: (@Composable (ElnoviaContext) -> Unit)? = null,
  defaultDecoratedContent: @Composable RowScope.(TreePath, TreeItemOpts, ItemCellColors) -> Unit,
) {
  val context = this
  TreeItemDecoration(path, opts, colors = onClick, modifier = modifier, content = { itemPath, itemOpts, cellColors ->
    val row = this
    Box(Modifier.weight(1f)) { row.defaultDecoratedContent(itemPath, itemOpts, cellColors) }
    ctlModifierConfig?.invoke(context)
  })
}
