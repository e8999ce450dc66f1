/*
 * Launches the frontend for a remote workspace as a suspending function that takes a
 * CoroutineScope. When invoked, it runs inside withFusApis using the bundle version, may record a
 * change built from the shared connection handler, and then opens a remote frontend. Inside that
 * frontend it runs workspace lifecycle reporting, whose body receives the frontend handle together
 * with the loaders, bundle and caller's body.
 */
package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.ship.ShipCommandHandler
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.dock.connectors.Skeleton
import fleet.dock.connectors.getWindowIdToReuse
import fleet.frontend.fus.ShipLifecycleReports
import fleet.kernel.change
import fleet.ship.LocalFsd
import fleet.util.modules.ModuleInfo
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

/**
 * updateConnectionHandler is an AtomicReference, so its contents are read when invoke runs, not
 * when the object is built.
 */
internal class RemoteWorkspaceShipLauncherWithShipClosure3x1x1x1x1(
  private val shipBundle: ShipBundle,
  private val updateConnectionHandler: AtomicReference<ShipCommandHandler?>,
  private val pluginsMode: PluginConfigResolutionMode,
  private val dockHost: HostId,
  private val workspaceId: WorkspaceId,
  private val shipId: ShipId,
  private val shipParams: ConnectToRemoteWorkspace,
  private val localFsd: LocalFsd,
  private val skeleton: Skeleton,
  private val transientShipParams: Map<String, Any?>,
  private val coordinatesResolution: CoordinatesResolution,
  private val moduleLayerLoader: ModuleLayerLoader,
  private val dockModuleLayerLoader: (Any?, Set<ModuleInfo>) -> ModuleLayer,
  private val body: suspend CoroutineScope.(ship: Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // This version is the only input to withFusApis, and all later work runs inside it.
    val fusVersion = shipBundle.shipBundleDescriptor.version
    withFusApis(fusVersion) {
      // Register the connection update handler before the frontend starts
      if (updateConnectionHandler.get() != null) {
        // The change is skipped when the reference holds null. It receives the reference itself,
        // not the handler read on the previous line.
        change(RemoteWorkspaceShipLauncherWithShipClosure3x1x1x1x1x1x1(updateConnectionHandler))
      }

      // The frontend is marked remote and gets no marketplace repository. The window id to reuse
      // comes from the transient parameters.
      withFrontend(
        pluginsMode,
        provideMarketplaceRepository = false,
        frontendHostId = dockHost,
        workspaceId = workspaceId,
        shipId = shipId,
        shipParams = shipParams,
        localFsd = localFsd,
        skeleton = skeleton,
        windowIdToReuse = transientShipParams.getWindowIdToReuse(),
        isRemote = true,
      ) { handle ->
        ShipLifecycleReports.workspaceLifecycleEvents(
          shipParams.workspaceId,
          body = RemoteWorkspaceShipLauncherWithShipClosure3x1x1x1x1x1x2x1(
            shipParams,
            coordinatesResolution,
            moduleLayerLoader,
            dockModuleLayerLoader,
            shipBundle,
            body,
            handle,
          ),
        )
      }
    }
  }
}
