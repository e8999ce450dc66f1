package fleet.frontend.ui.workspaces

import com.jetbrains.rhizomedb.byEntityType
import fleet.dock.connectors.DisconnectHostNavigationParams
import fleet.dock.connectors.SupervisedShipState
import fleet.frontend.layout.WindowEntity
import fleet.frontend.ui.layout.window.closeWindow
import fleet.frontend.util.launchWelcomeScreen
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlinx.coroutines.CoroutineScope
import elnovia.model.ActionContext

/**
 * Action that requests a disconnect through the welcome screen, then closes windows.
 */
internal class WorkspaceDescriptionRemoteWorkspaceListPopupClosure1x1x2(private val pluginScope: PluginScope, private val window: WindowEntity, private val shipState: SupervisedShipState): Function1<ActionContext, kotlin.Unit> {
  override operator fun invoke(it: ActionContext) {
    // The welcome screen is launched before the saga starts, so the disconnect request precedes
    // the window closing.
    pluginScope.launchWelcomeScreen(window = window, navigationParams = DisconnectHostNavigationParams(hostId = shipState.shipParams.hostId, supervisorKey = shipState.shipParams.supervisorKey))
    // Closes every open window after the disconnect was requested
    (pluginScope as CoroutineScope).saga {
      // Queries every WindowEntity, not only the captured window, so all windows are closed
      // including this one.
      val windowsToClose = byEntityType(WindowEntity::class)
      for (window in windowsToClose) {
        closeWindow(window, false)
      }
    }
  }
}
