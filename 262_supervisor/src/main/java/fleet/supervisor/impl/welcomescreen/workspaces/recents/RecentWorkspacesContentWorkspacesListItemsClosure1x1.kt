/*
 * Renders one recent-workspace list row. It draws the workspace item view only while the workspace
 * entity still exists, so a row for a removed workspace renders nothing instead of a stale view.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.exists
import fleet.compose.theme.components.ItemOpts
import fleet.frontend.workspace.RecentWorkspace
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class RecentWorkspacesContentWorkspacesListItemsClosure1x1(
  private val workspace: RecentWorkspace,
  private val viewModel: WorkspacesViewModel,
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {

  @Composable
  override fun invoke(scope: ElnoviaContext, it: ListItemOpts) {
    if (workspace.exists()) {
      // The cast requires the list to pass ItemOpts here; any other ListItemOpts type would throw
      // ClassCastException.
      scope.WorkspaceItemView(workspace, viewModel, it as ItemOpts)
    }
  }
}
