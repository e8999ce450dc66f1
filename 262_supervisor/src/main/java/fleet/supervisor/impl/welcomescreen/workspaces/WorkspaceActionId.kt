/*
 * Wraps each workspace action's string id in an ActionId, created once per constant when the enum
 * initializes.
 */
package fleet.supervisor.impl.welcomescreen.workspaces

import elnovia.model.ActionId

internal enum class WorkspaceActionId(idString: String) {
    CloneFromGit("open-clone-from-git"),
    EditConnection("edit-connection"),
    DeleteWorkspace("delete-workspace"),
    CopyWorkspacePath("copy-workspace-path"),
    ;

    val id = ActionId(idString)
}
