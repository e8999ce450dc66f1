/*
 * Launches the desktop supervisor as a suspend function value. invoke nests three scopes: FUS APIs
 * tied to the bundle's version, then the frontend, then frontend plugin installation. Inside them
 * it logs, applies a kernel change, and launches a coroutine built from the workspace deferred. It
 * then passes the frontend ship and body to that job's use block.
 */
package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.Skeleton
import fleet.dock.connectors.SupervisorShipParams
import fleet.dock.connectors.isExpired
import fleet.frontend.FrontendPluginsMode
import fleet.kernel.change
import fleet.ship.LocalFsd
import fleet.util.async.use
import fleet.workspace.LocalWorkspace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch

// Starts the supervisor frontend inside the FUS APIs and the frontend plugin installation, then runs body with the frontend ship.
internal class SupervisorShipLauncherWithShipClosure4x1x1x1x1x2x1x1x1x1(
  private val shipBundle: ShipBundle,
  private val pluginsMode: PluginConfigResolutionMode,
  private val host: HostId,
  private val workspaceId: WorkspaceId,
  private val shipId: ShipId,
  private val shipParams: SupervisorShipParams,
  private val localFsd: LocalFsd,
  private val pluginsInstallation: PluginInstallation,
  private val localWorkspaceDeferred: Deferred<LocalWorkspace>,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope): Unit = withFusApis(shipVersion = shipBundle.shipBundleDescriptor.version) {
    // Layout watching is on while warm-up and one-time launch are off. recoverLayout holds only
    // when the params ask for it and the descriptor is not expired, so true with an expired bundle
    // yields false.
    withFrontend(
      pluginsMode = pluginsMode,
      watchForLayoutChanges = true,
      host = host,
      workspace = workspaceId,
      shipId = shipId,
      shipParams = shipParams,
      localFsd = localFsd,
      skeleton = Skeleton.default(),
      warmUp = false,
      recoverLayout = shipParams.recoverLayout && !shipBundle.shipBundleDescriptor.isExpired,
      oneTimeLaunch = false,
    ) { frontendShip ->
      pluginsInstallation.frontendPluginInstallation(FrontendPluginsMode.FollowWorkspace) {
        SupervisorShipLauncher.logger.debug("launched supervisor frontend")
        // The change is applied before the workspace coroutine is launched, so this order must
        // stay.
        change(SupervisorShipLauncherWithShipClosure4x1x1x1x1x2x1x1x1x1x1x1x1x1)
        // The closure passed to use carries frontendShip and body, and is the only route by which
        // body receives the ship.
        launch(block = SupervisorShipLauncherWithShipClosure4x1x1x1x1x2x1x1x1x1x1x1x1x2(localWorkspaceDeferred)).use(
          SupervisorShipLauncherWithShipClosure4x1x1x1x1x2x1x1x1x1x1x1x1x3(frontendShip, body),
        )
      }
      // Logged after plugin installation returns, while still inside the frontend block.
      SupervisorShipLauncher.logger.debug("supervisor exited")
    }
  }
}
