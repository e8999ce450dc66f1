/*
 * When the action runs, it opens the welcome screen in the captured window with edit-host
 * navigation parameters; the ActionContext argument is not used.
 */
package fleet.frontend.ui.workspaces

import fleet.dock.connectors.EditHostNavigationParams
import fleet.dock.connectors.SupervisedShipState
import fleet.frontend.layout.WindowEntity
import fleet.frontend.util.launchWelcomeScreen
import fleet.kernel.plugins.PluginScope
import elnovia.model.ActionContext

internal class WorkspaceDescriptionRemoteWorkspaceListPopupClosure1x1x1(private val pluginScope: PluginScope, private val window: WindowEntity, private val shipState: SupervisedShipState): Function1<ActionContext, kotlin.Unit> {
  override operator fun invoke(it: ActionContext) {
    // Host id and supervisor key come from the ship state captured at construction, so the action
    // always targets that ship's host.
    pluginScope.launchWelcomeScreen(window = window, navigationParams = EditHostNavigationParams(hostId = shipState.shipParams.hostId, supervisorKey = shipState.shipParams.supervisorKey))
  }
}
