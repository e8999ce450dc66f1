/*
 * A stateless single instance that renders the workspaces list popup in the given context.
 */
package fleet.frontend.ui.workspaces

import elnovia.ElnoviaContext

internal object WorkspaceDescriptionWorkspaceDescriptionClosure1x1x1x1x3x1x1 : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) = with(context) {
    workspacesListPopup()
  }
}
