/*
 * Shows the workspaces list popup on the given context, inside its own scope.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * As an object holding no state, one instance serves every use.
 */
internal object WorkspaceDescriptionWorkspaceDescriptionClosure1x1x1x1x3x1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override operator fun invoke(headerPopupButton: ElnoviaContext) {
    elnovia.impl.Runtime.enterScope(headerPopupButton, 2346)
    headerPopupButton.workspacesListPopup()
    elnovia.impl.Runtime.exitScope(headerPopupButton)
  }
}
