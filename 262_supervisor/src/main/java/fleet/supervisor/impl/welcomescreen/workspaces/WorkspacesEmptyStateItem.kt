/*
 * Supplies the welcome-screen entry for workspaces: its key, folder icon, title and detail view.
 * The detail view remembers a navigation stack that starts at the recent-workspaces screen, and a
 * view model built around that stack, so both survive recomposition. A keyed effect reads the
 * external parameters, and the navigation view renders whichever path is on top of the stack.
 */
package fleet.supervisor.impl.welcomescreen.workspaces

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

import fleet.compose.theme.layout.NavigationView
import fleet.compose.theme.layout.rememberNavigationStack
import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.supervisor.api.WelcomeScreenItem
import fleet.supervisor.api.components.WorkspaceRenameViewModel
import fleet.supervisor.api.components.WorkspaceSearchViewModel
import fleet.supervisor.impl.welcomescreen.workspaces.clonefromgit.CloneFromGit
import fleet.supervisor.impl.welcomescreen.workspaces.recents.RecentWorkspaces

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal object WorkspacesEmptyStateItem : WelcomeScreenItem {
    override fun key(): WelcomeScreenItemKey.RecentWorkspaces = WelcomeScreenItemKey.RecentWorkspaces

    override fun icon(): ThemeKey<String> = ThemeKey("icons.folder")

    override fun name(): String = "Workspaces"

    @Composable
    override fun ElnoviaContext.renderDetail(externalParams: Map<String, String>) {
        // Created before the model, because the model takes this stack and drives navigation
        // through it.
        val navigationStack = rememberNavigationStack(WorkspacesNavigationPath.RecentWorkspaces)

        val model = remember {
            WorkspacesViewModel(
                WorkspaceSearchViewModel(),
                WorkspaceRenameViewModel(),
                navigationStack,
            )
        }

        // Jump straight to cloning when the welcome screen was opened with the "git" action
        LaunchedEffect(externalParams) {
            if (externalParams["action"] == "git") {
                // A rerun of this effect does not stack a second clone screen, since
                // startCloneFromGit pushes only when that screen is not already current.
                model.startCloneFromGit()
            }
        }
        NavigationView(model.navigationStack) { path ->
            when (path) {
                WorkspacesNavigationPath.RecentWorkspaces -> {
                    RecentWorkspaces(model)
                }
                WorkspacesNavigationPath.CloneFromGit -> {
                    CloneFromGit()
                }
            }
        }
    }
}
