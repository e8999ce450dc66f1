/*
 * Renders the table-of-contents cell for one settings group as a composable tree row, marking it
 * when that group failed validation and showing the given results count.
 */
package fleet.frontend.settings.layout

import androidx.compose.runtime.Composable

import fleet.frontend.settings.SettingsGroup
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class TableOfContentToTreeItemClosure2(
  private val thisToTreeItem: SettingsGroup?,
  private val groupsWithFailedValidation: Set<SettingsGroup>,
  private val groupResultsCount: Int?,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(scope: ElnoviaContext, treePath: TreePath, opts: TreeItemOpts) {
    // When the group is null, this row renders nothing.
    thisToTreeItem?.let {
      scope.tableOfContentCell(
        it,
        treePath,
        opts,
        groupsWithFailedValidation.contains(thisToTreeItem),
        groupResultsCount,
      )
    }
  }
}
