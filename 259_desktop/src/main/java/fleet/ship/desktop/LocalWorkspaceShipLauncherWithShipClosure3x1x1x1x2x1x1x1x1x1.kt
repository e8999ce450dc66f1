/*
 * Runs a local workspace launch as a suspend function object. It reads window reuse and
 * persistence from the transient parameters and falls back to a default skeleton. It then opens
 * the frontend through withFrontend. Inside that frontend, the work is wrapped in workspace
 * lifecycle reporting and frontend plugin installation, a kernel change is applied, and a job
 * built from localWorkspaceDeferred is launched and handed to use together with body and the ship.
 */
package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.Ship
import fleet.dock.api.ShipId
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.Skeleton
import fleet.dock.connectors.allPaths
import fleet.dock.connectors.getWindowIdToReuse
import fleet.dock.connectors.isEphemeral
import fleet.frontend.FrontendPluginsMode
import fleet.frontend.fus.ShipLifecycleReports
import fleet.kernel.change
import fleet.rpc.client.proxy.requireServiceProxy
import fleet.ship.LocalFsd
import fleet.util.async.use
import fleet.workspace.LocalWorkspace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

// Starts the frontend for a local workspace ship and runs [body] inside the plugin installation once it is up.
internal class LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1(
  private val transientShipParams: Map<String, Any?>,
  private val shipParams: LocalWorkspaceParams,
  private val pluginsMode: PluginConfigResolutionMode,
  private val host: HostId,
  private val workspaceId: WorkspaceId,
  private val shipId: ShipId,
  private val localFsd: LocalFsd,
  private val pluginsInstallation: PluginInstallation,
  private val localWorkspaceDeferred: Deferred<LocalWorkspace>,
  private val body: suspend CoroutineScope.(ship: Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Called first, before any parameter is read or the frontend is opened.
    requireServiceProxy()
    val windowIdToReuse = transientShipParams.getWindowIdToReuse()
    val skeleton = shipParams.skeleton ?: Skeleton.default()
    // persistShip is the negation of isEphemeral, so an ephemeral launch passes false.
    withFrontend(pluginsMode, provideMarketplaceRepository = true, frontendHostId = host, workspaceId = workspaceId, shipId = shipId, shipParams = shipParams, localFsd = localFsd, skeleton = skeleton, windowIdToReuse = windowIdToReuse, persistShip = !isEphemeral(transientShipParams), performUntilStartupBarrierIsReleasedActivity = LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1x1(shipParams), body = { ship ->
      ShipLifecycleReports.workspaceLifecycleEvents(workspaceId.uid.id, allPaths(shipParams).isNotEmpty()) {
        // Plugins follow the workspace here rather than being chosen separately for the frontend.
        pluginsInstallation.frontendPluginInstallation(FrontendPluginsMode.FollowWorkspace) {
          LocalWorkspaceShipLauncher.logger.debug("frontend started")

          // The change completes before the job below is launched.
          change(LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1x2x1x1x1)

          // The launched job and the closure carrying body and ship go to use together.
          launch(block = LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1x2x1x1x2(localWorkspaceDeferred))
            .use(LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1x2x1x1x3(body, ship))
        }
        // Logged once the plugin installation block returns, still inside lifecycle reporting.
        LocalWorkspaceShipLauncher.logger.debug("terminating frontend")
      }
    })
  }
}
