/*
 * Pointer handler for a remote workspace row that marks that row's workspace as having its menu
 * shown, ignoring the pointer change.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.frontend.workspace.RecentWorkspace
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ui.events.HandlerScope

internal class HostWorkspacesContentRemoteWorkspaceItemViewClosure1x1(
  private val viewModel: HostViewModel,
  private val workspace: RecentWorkspace,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(scope: HandlerScope, it: PointerInputChange) {
    viewModel.setMenuVisible(workspace)
  }
}
