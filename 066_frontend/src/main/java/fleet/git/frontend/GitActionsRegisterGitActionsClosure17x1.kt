/*
 * Opens the welcome screen in the required window when performed. It picks which welcome screen
 * item to navigate to from the current connection state, and always attaches the navigation
 * parameter action=git. The ship host and window come from requirements resolved through the
 * perform scope, and the plugin scope launches the screen.
 */
package fleet.git.frontend

import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.dock.connectors.WelcomeScreenNavigationParams
import fleet.frontend.connection.SupervisedShipStateEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.util.launchWelcomeScreen
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.ShipHostEntity
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class GitActionsRegisterGitActionsClosure17x1(
  private val shipHost: Requirement<ShipHostEntity?>,
  private val pluginScope: PluginScope,
  private val window: Requirement<WindowEntity>,
) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    val connectedShip = SupervisedShipStateEntity.singleOrNull()?.value
    val shipHostValue = scope.getValue(shipHost)
    // Checked in order: a live supervised ship wins over the required ship host. If neither is
    // present, navigation falls back to the recent workspaces list.
    val navigationKey = when {
      connectedShip != null -> {
        WelcomeScreenItemKey.Host(hostId = connectedShip.shipParams.hostId, supervisorKey = connectedShip.shipParams.supervisorKey)
      }
      shipHostValue != null -> {
        // The ship host stores its supervisor key as a wrapper, so .key is read to match the plain
        // key taken from the ship params above.
        WelcomeScreenItemKey.Host(hostId = shipHostValue.hostId, supervisorKey = shipHostValue.supervisorKey.key)
      }
      else -> WelcomeScreenItemKey.RecentWorkspaces
    }
    // The window requirement is resolved only at this point, after the navigation key has been
    // chosen.
    pluginScope.launchWelcomeScreen(scope.getValue(window), WelcomeScreenNavigationParams(navigationKey, mapOf("action" to "git")))
  }
}
