package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.bundles.CoordinatesResolution
import fleet.bundles.ResolvedPluginsConfig
import fleet.codecache.ModuleLayerLoader
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.plugins.pluginsConfigsFlowFromSettings
import fleet.common.ship.ShipCommandHandler
import fleet.dock.api.DockIdentity
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.dock.connectors.Skeleton
import fleet.dock.connectors.dockModuleLayerLoaderKey
import fleet.preferences.fleetProperty
import fleet.rpc.client.ClientId
import fleet.rpc.core.FleetTransportFactory
import fleet.rpc.core.Serialization
import fleet.rpc.ktor.ktorTransportFactory
import fleet.ship.LocalFsd
import fleet.util.UID
import io.ktor.client.engine.cio.CIO
import java.nio.file.Path
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.Json

/**
 * Connects the frontend of a remote workspace ship: a direct connection goes to the workspace server's address,
 * which the "updateConnection" ship command may move later; then the frontend runs with the dock's local settings.
 * A session behind a lobby needs a relay connection, which this dock cannot open, so its launch fails at once.
 */
internal class RemoteWorkspaceShipLauncherWithShipClosure3(
  private val shipParams: ConnectToRemoteWorkspace,
  private val shipId: ShipId,
  private val shipBundle: ShipBundle,
  private val localFsd: LocalFsd,
  private val transientShipParams: Map<String, Any?>,
  private val coordinatesResolution: CoordinatesResolution,
  private val moduleLayerLoader: ModuleLayerLoader,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val dockIdentity = requireNotNull(scope.coroutineContext[DockIdentity]) { "no DockIdentity on coroutine context" }
    val serialization = scope.coroutineContext[Serialization]!!
    val dockModuleLayerLoader = scope.coroutineContext[dockModuleLayerLoaderKey]?.value
    val dockHost = HostId(UID.fromString(dockIdentity.hostId))
    val workspaceId = WorkspaceId(UID.fromString(shipParams.workspaceId))
    val clientId = ClientId(UID.random())
    val updateConnectionHandler = Ref.ObjectRef<ShipCommandHandler>()
    val transport: FleetTransportFactory = when (val params = shipParams) {
      is ConnectToRemoteWorkspace.Direct -> {
        val addressFlow = MutableStateFlow("${params.host}:${params.port}")
        updateConnectionHandler.element = AddressUpdatingShipCommandHandler(addressFlow)
        ktorTransportFactory(CIO.create(), WorkspaceServerEndpointProvider(addressFlow, clientId))
      }
      is ConnectToRemoteWorkspace.Lobby ->
        throw UnsupportedOperationException("no relay connection to session ${params.sessionThumbprint} at ${params.lobbyAddress}")
    }
    // an explicitly configured resolved plugins file takes precedence over the settings
    val pluginsMode =
      fleetProperty("fleet.custom.resolved-plugins-configuration.path")?.let { resolvedConfigFile ->
        PluginConfigResolutionMode.Resolved(Json.decodeFromString(ResolvedPluginsConfig.serializer(), Path.of(resolvedConfigFile).toFile().readText()))
      } ?: PluginConfigResolutionMode.ConfigsFlow(pluginsConfigsFlowFromSettings())

    withFrontendLocalSettings(
      shipParams,
      dockIdentity,
      shipBundle,
      transport,
      clientId,
      serialization,
      updateConnectionHandler,
      pluginsMode,
      dockHost,
      workspaceId,
      shipId,
      localFsd,
      Skeleton.default(),
      transientShipParams,
      coordinatesResolution,
      moduleLayerLoader,
      dockModuleLayerLoader ?: { _, _ -> null },
      body,
    )
  }
}
