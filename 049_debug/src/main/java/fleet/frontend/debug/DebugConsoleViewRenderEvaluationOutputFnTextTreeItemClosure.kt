/*
 * Draws a tree row that shows a fixed string in the code text style, and the text may wrap over
 * several lines. It uses the standard tree item decoration for the given path and options, with
 * default start and end padding and the usual item cell colours, so it lines up with the other
 * rows.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemEndPadding
import elnovia.ui.components.tree.defaultTreeItemStartPadding
import elnovia.ui.core.boundary

internal class DebugConsoleViewRenderEvaluationOutputFnTextTreeItemClosure(val text: String) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    context.boundary {
      // The decoration lambda ignores its three parameters. The row's content is always the same
      // text, whatever state the tree passes in.
      TreeItemDecoration(path = path,
                         opts = opts,
                         modifier = Modifier.padding(start = defaultTreeItemStartPadding(),
                                                     end = defaultTreeItemEndPadding()),
                         itemCellColors = { itemCellColors(it) },
                         decoration = { _, _, _ ->
                           UiText(text, fontStyle = TextStyleKeys.code, itemConstraints = ElnoviaParagraphStyle.multiline)
                         })
    }
  }
}
