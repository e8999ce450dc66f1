/*
 * Renders the new remote-workspace status inside a box, from the ship state's current value and
 * the connection status.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxScope

import fleet.frontend.connection.ConnectionStatusEntity
import fleet.frontend.connection.SupervisedShipStateEntity
import elnovia.ElnoviaContext

internal class WorkspaceDescriptionRemoteWorkspaceLabelClosure1x1x3x1(
  private val supervisedShipState: SupervisedShipStateEntity,
  private val connectionStatus: ConnectionStatusEntity,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) = with(boxScope as ElnoviaContext) {
    newRemoteWorkspaceStatus(supervisedShipState.value, connectionStatus)
  }
}
