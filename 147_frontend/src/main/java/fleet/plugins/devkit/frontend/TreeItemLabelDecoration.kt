/*
 * Emits a single UiText in colors.text inside one enterScope/exitScope pair.
 * HealthCheckTabEntityHealthCheckViewTreeModelClosure2 passes it to TreeItemDecoration as the
 * label decoration.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import fleet.common.currentWorkspace
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.frontend.ui.workspaces.readableName
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

// Shows the current workspace's name, or "Workspace" when there is none.
internal object TreeItemLabelDecoration : @Composable (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
    @Composable override fun invoke(decoration: RowScope, path: TreePath, opts: TreeItemOpts, colors: ItemCellColors) {
      elnovia.impl.Runtime.enterScope(decoration, 38)
      (decoration as ElnoviaContext).UiText((currentWorkspace()?.let { workspace -> workspace.readableName() } ?: "Workspace"), colors.text)
      elnovia.impl.Runtime.exitScope(decoration)
    }
}
