/*
 * Names the two screens the workspaces panel switches between through its navigation stack.
 */
package fleet.supervisor.impl.welcomescreen.workspaces

enum class WorkspacesNavigationPath {
    RecentWorkspaces,
    CloneFromGit,
}
