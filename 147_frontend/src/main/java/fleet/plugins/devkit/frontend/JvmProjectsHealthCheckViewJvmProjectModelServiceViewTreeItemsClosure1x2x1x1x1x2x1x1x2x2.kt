/*
 * Draws a tree row's label from the captured displayName, with matcher highlighting from the row
 * options, the default text style and middle trimming. A null name draws nothing.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class JvmProjectsHealthCheckViewJvmProjectModelServiceViewTreeItemsClosure1x2x1x1x1x2x1x1x2x2(val displayName: String?) : @Composable (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
  @Composable override fun invoke(rowScope: RowScope, path: TreePath, treeItemOpts: TreeItemOpts, colors: ItemCellColors) {
    if (displayName != null) {
      // The cast requires the RowScope passed in to also be an ElnoviaContext, or it throws
      // ClassCastException.
      rowScope.UiText(text=(rowScope as ElnoviaContext).buildStringWithMatcher(displayName, treeItemOpts.matcher),
        style=TextStyleKeys.default,
        trim=Trim.Middle)
    }
  }
}
