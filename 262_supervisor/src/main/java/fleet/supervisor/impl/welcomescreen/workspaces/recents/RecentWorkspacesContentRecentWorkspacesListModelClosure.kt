/*
 * Derives the list state from the view model, so the cursor and the selection both follow the view
 * model's selected workspace.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel

import kotlinx.collections.immutable.persistentSetOf

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.list.ListState

internal class RecentWorkspacesContentRecentWorkspacesListModelClosure(
    private val context: ElnoviaContext,
    private val listState: StateCell<ListState>,
    private val viewModel: WorkspacesViewModel,
) : (ClosureContext, ListState) -> ListState {

    override fun invoke(lens: ClosureContext, it: ListState): ListState {
        // The selection is read once so that the cursor and the selected keys are built from the
        // same value.
        val selectedWorkspace = viewModel.selectedWorkspace
        // The incoming state and the lens are ignored, and the result is a copy of the listState
        // cell's current value. For example, a selected workspace W gives cursorKey W and
        // selectedKeys {W}, and null gives a null cursor and an empty set.
        return context.read(listState).copy(
            cursorKey = selectedWorkspace,
            selectedKeys = selectedWorkspace?.let { persistentSetOf(it) } ?: persistentSetOf()
        )
    }
}
