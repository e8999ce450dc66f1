/*
 * Starts a frontend for a workspace ship and runs a caller-supplied body against it. The bundle
 * version is passed to withFusApis. Inside that, withFrontend yields a ship, frontend plugins are
 * installed following the workspace, and a kernel change is applied before the post-install job
 * and the body run.
 */
package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.PostInstall
import fleet.dock.connectors.Skeleton
import fleet.frontend.FrontendPluginsMode
import fleet.kernel.change
import fleet.ship.LocalFsd
import fleet.util.async.use
import fleet.workspace.LocalWorkspace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

internal class PostInstallationWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1(
  private val shipBundle: ShipBundle,
  private val pluginsMode: PluginConfigResolutionMode,
  private val host: HostId,
  private val workspaceId: WorkspaceId,
  private val shipId: ShipId,
  private val shipParams: Unit,
  private val localFsd: LocalFsd,
  private val pluginsInstallation: PluginInstallation,
  private val localWorkspaceDeferred: Deferred<LocalWorkspace>,
  private val postInstall: PostInstall,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Only the descriptor's version is read from shipBundle.
    val version = shipBundle.shipBundleDescriptor.version
    withFusApis(version) {
      val skeleton = Skeleton.default()
      // The marketplace repository is always requested, and the host, workspace and ship
      // identities come straight from the constructor.
      withFrontend(pluginsMode, provideMarketplaceRepository = true, frontendHostId = host, workspaceId = workspaceId, shipId = shipId, shipParams = shipParams, localFsd = localFsd, skeleton = skeleton) { ship ->
        pluginsInstallation.frontendPluginInstallation(FrontendPluginsMode.FollowWorkspace) {
          PostInstallationWorkspaceShipLauncher.logger.debug("frontend started")
          // The change is applied before the post-install job is launched, so it comes before
          // either the job or the body starts.
          change(PostInstallationWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1x1x1x1)
          // the post-install job runs alongside the body and is released once the body finishes
          launch(block = PostInstallationWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1x1x1x2(localWorkspaceDeferred, postInstall))
            .use(PostInstallationWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1x1x1x1x1x1x1x3(body, ship))
        }
        // Logged once frontendPluginInstallation returns, still inside the withFrontend block.
        PostInstallationWorkspaceShipLauncher.logger.debug("terminating frontend")
      }
    }
  }
}
