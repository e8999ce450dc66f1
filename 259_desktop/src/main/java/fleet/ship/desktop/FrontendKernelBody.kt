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
import fleet.ship.LocalFsd
import fleet.util.modules.ModuleInfo
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * The body run inside the remote client and frontend kernel: it starts the frontend of a remote workspace. The
 * connection update handler is read when the body runs, so a handler set after this call is still registered.
 */
internal fun frontendKernelBody(
  shipBundle: ShipBundle,
  updateConnectionHandler: Ref.ObjectRef<ShipCommandHandler>,
  pluginsMode: PluginConfigResolutionMode,
  dockHost: HostId,
  workspaceId: WorkspaceId,
  shipId: ShipId,
  shipParams: ConnectToRemoteWorkspace,
  localFsd: LocalFsd,
  skeleton: Skeleton,
  transientShipParams: Map<String, Any?>,
  coordinatesResolution: CoordinatesResolution,
  moduleLayerLoader: ModuleLayerLoader,
  dockModuleLayerLoader: (Any, Set<ModuleInfo>) -> ModuleLayer?,
  body: suspend CoroutineScope.(Ship) -> Unit,
): suspend CoroutineScope.() -> Unit = {
  RemoteWorkspaceShipLauncherWithShipClosure3x1x1x1x1(
    shipBundle,
    AtomicReference<ShipCommandHandler?>(updateConnectionHandler.element),
    pluginsMode,
    dockHost,
    workspaceId,
    shipId,
    shipParams,
    localFsd,
    skeleton,
    transientShipParams,
    coordinatesResolution,
    moduleLayerLoader,
    { layer, modules ->
      checkNotNull(dockModuleLayerLoader(checkNotNull(layer) { "no module layer owner" }, modules)) { "no module layer for $modules" }
    },
    body,
  ).invoke(this)
}
