/*
 * Installs frontend plugins for a remote workspace ship and runs the caller's body inside that
 * installation. The plugin mode comes from the shipParams extras. A Separate-mode
 * PluginInstallation is built over the ship bundle's module layer. Inside
 * frontendPluginInstallation, frontendExists is applied in a change before body receives the ship
 * handle.
 */
package fleet.ship.desktop

import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.frontend.FrontendPluginsMode
import fleet.kernel.change
import fleet.util.modules.ModuleInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal class RemoteWorkspaceShipLauncherWithShipClosure3x1x1x1x1x1x2x1(
  private val shipParams: ConnectToRemoteWorkspace,
  private val coordinatesResolution: CoordinatesResolution,
  private val moduleLayerLoader: ModuleLayerLoader,
  private val dockModuleLayerLoader: (Any, Set<ModuleInfo>) -> ModuleLayer,
  private val shipBundle: ShipBundle,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
  private val handle: Ship,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // the "debugLocalPlugins" extra switches the frontend to locally built plugins
    val frontendPluginsMode = if (shipParams.extra["debugLocalPlugins"] == "true") {
        FrontendPluginsMode.DebugLocalPlugins
    }
    else FrontendPluginsMode.FollowWorkspace

    val installation = PluginInstallation(
        PluginInstallation.Mode.Separate,
        coordinatesResolution,
        moduleLayerLoader,
        dockModuleLayerLoader,
        listOf(shipBundle.moduleLayer),
        false
    )
    installation.frontendPluginInstallation(frontendPluginsMode) {
      // This change runs before the body, so frontendExists is applied before any body code.
      change {
        frontendExists()
      }
      RemoteWorkspaceShipLauncher.logger.debug("frontend started")
      // coroutineScope returns only after every child that body launches has finished, and a
      // failing child cancels the rest.
      coroutineScope {
        body(handle)
      }
    }
    // This line is reached only when frontendPluginInstallation returns normally.
    RemoteWorkspaceShipLauncher.logger.debug("terminating frontend")
  }
}
