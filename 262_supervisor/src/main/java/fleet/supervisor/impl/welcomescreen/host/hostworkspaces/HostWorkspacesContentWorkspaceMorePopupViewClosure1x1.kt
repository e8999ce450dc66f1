/*
 * Popup action that deletes a workspace by performing the DeleteWorkspace action id in the given
 * action context.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import fleet.supervisor.impl.welcomescreen.workspaces.WorkspaceActionId
import elnovia.model.ActionContext
import elnovia.model.performAction

internal object HostWorkspacesContentWorkspaceMorePopupViewClosure1x1 : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    actionContext.performAction(WorkspaceActionId.DeleteWorkspace.id)
  }
}
