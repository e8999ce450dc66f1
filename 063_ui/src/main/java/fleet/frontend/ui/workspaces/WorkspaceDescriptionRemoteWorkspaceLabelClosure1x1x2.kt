package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable
import fleet.frontend.connection.SupervisedShipStateEntity
import elnovia.ElnoviaContext

/**
 * The popup of the remote workspace header button: the menu of the remote workspace, for the ship state read when
 * the popup opens.
 */
internal class WorkspaceDescriptionRemoteWorkspaceLabelClosure1x1x2(
  private val supervisedShipState: SupervisedShipStateEntity,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.remoteWorkspaceListPopup(supervisedShipState.value)
  }
}
