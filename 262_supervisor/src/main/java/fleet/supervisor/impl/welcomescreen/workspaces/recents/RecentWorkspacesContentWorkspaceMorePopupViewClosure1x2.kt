/*
 * Serves as the popup's delete handler by performing the DeleteWorkspace action through its id in
 * the given action context.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import fleet.supervisor.impl.welcomescreen.workspaces.WorkspaceActionId

import elnovia.model.ActionContext
import elnovia.model.performAction

internal object RecentWorkspacesContentWorkspaceMorePopupViewClosure1x2 : (ActionContext) -> Unit {
    override fun invoke(actionContext: ActionContext) {
        performAction(actionContext, WorkspaceActionId.DeleteWorkspace.id)
    }
}
