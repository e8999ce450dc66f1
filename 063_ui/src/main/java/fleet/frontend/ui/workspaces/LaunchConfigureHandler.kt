/*
 * Click handler that opens the welcome screen in the given window, navigating to host editing with
 * the host id and supervisor key read from the supervised ship state's current shipParams.
 * ActionsRowContent uses it when no actions are available.
 */
package fleet.frontend.ui.workspaces

import fleet.dock.connectors.EditHostNavigationParams
import fleet.frontend.connection.SupervisedShipStateEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.util.launchWelcomeScreen
import fleet.kernel.plugins.PluginScope
import elnovia.ui.events.HandlerScope

internal class LaunchConfigureHandler(private val pluginScope: PluginScope, private val window: WindowEntity, private val supervisedShipState: SupervisedShipStateEntity) : (HandlerScope) -> Unit {
    override fun invoke(button: HandlerScope) {
      pluginScope.launchWelcomeScreen(
        window,
        EditHostNavigationParams(
          supervisedShipState.value.shipParams.hostId,
          supervisedShipState.value.shipParams.supervisorKey
        )
      )
    }
  }
