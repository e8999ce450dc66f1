/*
 * Renders a tree row's label from a display name that may be null, and draws nothing when it is
 * null. Otherwise the name is passed with the row's matcher to buildStringWithMatcher and shown in
 * the default text style.
 */
package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class JvmProjectModelDetailsJvmProjectModelServiceViewTreeItemsClosure1x2x1x1x1x2x1x1x2x2(private val displayName: String?) : @Composable (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
  @Composable override fun invoke(
    rowScope: RowScope,
    path: TreePath,
    treeItemOpts: TreeItemOpts,
    colors: ItemCellColors,
  ) {
    if (displayName != null) {
      // This cast holds only when the row scope is also a ElnoviaContext. Otherwise it throws.
      with(rowScope as ElnoviaContext) {
        // Passing treeItemOpts.matcher marks the parts of the name that match the tree's current
        // matcher. Trim.Middle shortens a long name in the middle so that both of its ends stay
        // visible.
        UiText(
          text = buildStringWithMatcher(displayName, treeItemOpts.matcher),
          trim = Trim.Middle,
          style = TextStyleKeys.default,
        )
      }
    }
  }
}
