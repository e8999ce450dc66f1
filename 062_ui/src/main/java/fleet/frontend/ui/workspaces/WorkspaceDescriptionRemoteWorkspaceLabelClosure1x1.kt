/*
 * Builds the "Remote Workspace" header button. Its popup lists remote workspaces from the ship
 * state, and its label content goes to a separate closure that gets the same ship state and
 * connection status.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.frontend.connection.ConnectionStatusEntity
import fleet.frontend.connection.SupervisedShipStateEntity
import fleet.frontend.ui.layout.window.headerButtonStyle
import fleet.frontend.ui.layout.window.headerPopupButton

import elnovia.ElnoviaContext

/**
 * Both entities are kept as given. The popup lambda reads the ship state's value each time it
 * runs, not when this object is built.
 */
internal class WorkspaceDescriptionRemoteWorkspaceLabelClosure1x1(
  private val supervisedShipState: SupervisedShipStateEntity,
  private val connectionStatus: ConnectionStatusEntity,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) = with(context) {
    // The style is derived from this one value, so every field not overridden below keeps the
    // theme's header-button setting.
    val headerButtonStyle = headerButtonStyle()

    // Header button with a flat shadow and a transparent background in every state
    headerPopupButton(text = "Remote Workspace",
                      headerButtonStyle = headerButtonStyle.copy(decorations = headerButtonStyle.decorations.copy(shadowOffsetY = 0.dp),
                                                                 colors = headerButtonStyle.colors.copy(
                                                                   normal = Color.Transparent,
                                                                   hovered = Color.Transparent,
                                                                   pressed = Color.Transparent,
                                                                 )),
                      popupContent = { remoteWorkspaceListPopup(supervisedShipState.value) },
                      content = WorkspaceDescriptionRemoteWorkspaceLabelClosure1x1x3(supervisedShipState, connectionStatus))
  }
}
