/*
 * Pointer handler for a recent-workspace row: it ignores the event and tells the view model to
 * show the menu for this workspace.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.frontend.workspace.RecentWorkspace
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel
import elnovia.ui.events.HandlerScope

internal class RecentWorkspacesContentWorkspaceItemViewClosure1x1(private val viewModel: WorkspacesViewModel, private val workspace: RecentWorkspace) : Function2<HandlerScope, PointerInputChange, Unit> {
  override fun invoke(clickable: HandlerScope, it: PointerInputChange) {
    viewModel.setMenuVisible(workspace)
  }
}
