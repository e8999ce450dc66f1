/*
 * Click handler that opens the welcome screen in the given window, navigating to edit the
 * supervised ship's host. The host id and supervisor key are read from the entity's current value
 * each time the button is clicked.
 */
package fleet.frontend.ui.workspaces

import fleet.dock.connectors.EditHostNavigationParams
import fleet.frontend.connection.SupervisedShipStateEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.util.launchWelcomeScreen
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

internal class RemoteWorkspaceStatusPanelActionsClosure1x1x1(
  private val pluginScope: PluginScope,
  private val window: WindowEntity,
  private val supervisedShipState: SupervisedShipStateEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(thisButton: HandlerScope) {
    pluginScope.launchWelcomeScreen(
      window,
      navigationParams = EditHostNavigationParams(supervisedShipState.value.shipParams.hostId, supervisedShipState.value.shipParams.supervisorKey)
    )
  }
}
