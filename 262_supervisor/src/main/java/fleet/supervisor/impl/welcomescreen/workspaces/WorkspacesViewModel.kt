/*
 * Holds the workspaces panel's UI state: the selected workspace, which entry's popup menu is open,
 * and a focus requester. The list is rebuilt from RecentWorkspace.all() on every read, with empty
 * entries dropped and the rest sorted. Composables see menu visibility as a state cell whose
 * writes either open a menu through setMenuVisible or clear it, and startCloneFromGit navigates
 * the shared stack.
 */
package fleet.supervisor.impl.welcomescreen.workspaces

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester

import fleet.compose.theme.layout.NavigationStack
import fleet.frontend.workspace.RecentWorkspace
import fleet.supervisor.api.components.WorkspaceRenameViewModel
import fleet.supervisor.api.components.WorkspaceSearchViewModel

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state

internal class WorkspacesViewModel(
    val searchViewModel: WorkspaceSearchViewModel,
    val renameViewModel: WorkspaceRenameViewModel,
    val navigationStack: NavigationStack<WorkspacesNavigationPath>,
) {
    /**
     * Starts on the first sorted workspace, or null when none remain after filtering.
     */
    var selectedWorkspace by mutableStateOf<RecentWorkspace?>(workspaces.firstOrNull())
    val contentFocusRequester = FocusRequester()

    /**
     * A single field, so opening one entry's menu closes any other.
     */
    private var currentPopupVisibleItem: RecentWorkspace? by mutableStateOf(null)

    val hasWorkspaces: Boolean
        get() = workspaces.isNotEmpty()

    val workspaces: List<RecentWorkspace>
        get() {
            return RecentWorkspace.all()
                .filter { !it.isEmpty() }
                .sorted()
        }

    fun isMenuVisible(workspace: RecentWorkspace): Boolean =
        currentPopupVisibleItem == workspace

    fun setMenuVisible(workspace: RecentWorkspace) {
        contentFocusRequester.requestFocus()
        selectedWorkspace = workspace
        currentPopupVisibleItem = workspace
    }

    @Composable
    fun isMenuVisible(workspace: RecentWorkspace, elnoviaContext: ElnoviaContext): StateCell<Boolean> {
        return with(elnoviaContext) {
            state({ isMenuVisible(workspace) }) { update ->
                val isVisible = update(isMenuVisible(workspace))
                if (isVisible) {
                    setMenuVisible(workspace)
                } else {
                    currentPopupVisibleItem = null
                }
            }
        }
    }

    fun startCloneFromGit() {
        if (navigationStack.current != WorkspacesNavigationPath.CloneFromGit) {
            navigationStack.push(WorkspacesNavigationPath.CloneFromGit)
        }
    }
}
