package fleet.frontend.ui.workspaces

import fleet.dock.connectors.DisconnectHostNavigationParams
import fleet.dock.connectors.SupervisedShipState
import fleet.frontend.layout.WindowEntity
import fleet.frontend.util.launchWelcomeScreen
import fleet.kernel.plugins.PluginScope
import elnovia.model.ActionContext

/**
 * Action that requests a disconnect through the welcome screen, which asks first: the windows of the host's workspaces
 * close once the disconnect is confirmed, as the host's ships end with its connection, and stay on Cancel.
 */
internal class WorkspaceDescriptionRemoteWorkspaceListPopupClosure1x1x2(private val pluginScope: PluginScope, private val window: WindowEntity, private val shipState: SupervisedShipState): Function1<ActionContext, kotlin.Unit> {
  override operator fun invoke(it: ActionContext) {
    pluginScope.launchWelcomeScreen(window = window, navigationParams = DisconnectHostNavigationParams(hostId = shipState.shipParams.hostId, supervisorKey = shipState.shipParams.supervisorKey))
  }
}
