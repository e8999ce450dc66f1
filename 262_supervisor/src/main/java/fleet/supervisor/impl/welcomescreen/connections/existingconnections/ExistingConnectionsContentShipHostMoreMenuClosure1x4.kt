/*
 * Single shared menu handler that runs the EditConnection workspace action with the context it is
 * given, unchanged.
 */
package fleet.supervisor.impl.welcomescreen.connections.existingconnections

import fleet.supervisor.impl.welcomescreen.workspaces.WorkspaceActionId
import elnovia.model.ActionContext
import elnovia.model.performAction

internal object ExistingConnectionsContentShipHostMoreMenuClosure1x4 : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    performAction(actionContext, WorkspaceActionId.EditConnection.id)
  }
}
