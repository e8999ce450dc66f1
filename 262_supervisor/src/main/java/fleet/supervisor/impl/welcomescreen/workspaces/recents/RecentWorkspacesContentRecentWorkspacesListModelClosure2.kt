/*
 * Writes list changes back to the view model by storing the new cursor as the selected workspace.
 * The state is returned unchanged and the first argument is ignored.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import fleet.frontend.workspace.RecentWorkspace
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel

import elnovia.ui.components.list.ListState

internal class RecentWorkspacesContentRecentWorkspacesListModelClosure2(
    private val viewModel: WorkspacesViewModel,
) : (ListState, ListState) -> ListState {
    override fun invoke(unusedState: ListState, state: ListState): ListState {
        // cursorKey must be a RecentWorkspace or null, because any other key type makes this cast
        // throw.
        viewModel.selectedWorkspace = state.cursorKey as RecentWorkspace?
        return state
    }
}
