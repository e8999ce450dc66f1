/*
 * Builds the list-item renderer for one remote workspace of a host. The returned lambda captures
 * the workspace and view model, and draws the item at 40% opacity while the host is disconnected.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import fleet.compose.theme.components.ItemOpts
import fleet.frontend.workspace.RecentWorkspace
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal fun HostWorkspacesContentRemoteWorkspacesListItemsClosure1x1(
  workspace: RecentWorkspace,
  viewModel: HostViewModel
): @Composable ElnoviaContext.(ListItemOpts) -> Unit {
  return { opts: ListItemOpts ->
    // Workspaces of a host that is not connected are shown dimmed
    val alpha = if (viewModel.isConnected) Modifier else Modifier.alpha(.4f)
    // The opts must be an ItemOpts instance, or this cast throws.
    RemoteWorkspaceItemView(workspace, viewModel, opts = opts as ItemOpts, modifier = alpha)
  }
}
