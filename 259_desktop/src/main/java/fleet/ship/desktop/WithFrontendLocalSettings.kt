/*
 * Runs frontend ship setup inside captured local settings, under a LocalStorage scope with the
 * "frontend" prefix. The calls nest in a fixed order: withCapturedLocalSettings, then
 * LocalStorage.withPrefix, then withRemoteClientAndKernel. The innermost call receives a kernel
 * body that frontendKernelBody builds from the remaining parameters and the caller's body.
 */
package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.UserId
import fleet.api.WorkspaceId
import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.common.commonInstructionSet
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.ship.ShipCommandHandler
import fleet.dock.api.DockIdentity
import fleet.dock.api.LocalStorage
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.dock.connectors.Skeleton
import fleet.dock.connectors.withCapturedLocalSettings
import fleet.rpc.client.ClientId
import fleet.rpc.core.FleetTransportFactory
import fleet.rpc.core.Serialization
import fleet.ship.LocalFsd
import fleet.util.UID
import fleet.util.modules.ModuleInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * The return type is inferred from withCapturedLocalSettings. Almost every parameter is only
 * forwarded; just shipParams and dockIdentity are read here, to pick the user id.
 */
suspend fun withFrontendLocalSettings(
  shipParams: ConnectToRemoteWorkspace,
  dockIdentity: DockIdentity,
  shipBundle: ShipBundle,
  transport: FleetTransportFactory,
  clientId: ClientId,
  serialization: Serialization,
  updateConnectionHandler: Ref.ObjectRef<ShipCommandHandler>,
  pluginsMode: PluginConfigResolutionMode,
  dockHost: HostId,
  workspaceId: WorkspaceId,
  shipId: ShipId,
  localFsd: LocalFsd,
  skeleton: Skeleton,
  transientShipParams: Map<String, Any?>,
  coordinatesResolution: CoordinatesResolution,
  moduleLayerLoader: ModuleLayerLoader,
  dockModuleLayerLoader: (Any, Set<ModuleInfo>) -> ModuleLayer?,
  body: suspend CoroutineScope.(Ship) -> Unit,
) = withCapturedLocalSettings {
  // Everything run inside this block, including the remote client and kernel, sees LocalStorage
  // under the "frontend" prefix.
  LocalStorage.withPrefix("frontend") {
    // A string in shipParams.extra["userId"] takes priority over the dock identity's user id, and
    // whichever is chosen is parsed by UID.fromString. An extra value that is not a String makes
    // the cast throw.
    withRemoteClientAndKernel(
      shipBundle,
      transport,
      // the ship parameters may override the dock's user id
      UserId(UID.fromString((shipParams.extra["userId"] as String?) ?: dockIdentity.userId)),
      clientId,
      serialization,
      commonInstructionSet,
      frontendKernelBody(
        shipBundle,
        updateConnectionHandler,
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
        dockModuleLayerLoader,
        body
      )
    )
  }
}
