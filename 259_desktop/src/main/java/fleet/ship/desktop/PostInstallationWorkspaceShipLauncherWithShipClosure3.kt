/*
 * Launches a workspace ship after installation, written as a suspend function object that takes a
 * coroutine scope. It reads the workspace id, host id and serialization from the ship id and the
 * scope's context, then runs everything else under a leader transactor. Inside a server request
 * dispatcher and a saga scope, it chooses how plugin configs are resolved, starts a plugins
 * resource asynchronously and hands it to a closure that also receives the caller's body.
 */
package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.bundles.CoordinatesResolution
import fleet.bundles.ResolvedPluginsConfig
import fleet.codecache.ModuleLayerLoader
import fleet.common.commonInstructionSet
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.plugins.pluginsConfigsFlowFromSettings
import fleet.dock.api.DockIdentity
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.PostInstall
import fleet.dock.connectors.dockModuleLayerLoaderKey
import fleet.kernel.TransactorMiddleware
import fleet.kernel.plugins.withTransactor
import fleet.kernel.rebase.LeaderTransactorMiddleware
import fleet.kernel.rebase.encoder
import fleet.kernel.sagaScope
import fleet.preferences.fleetProperty
import fleet.preferences.isFleetShortCircuitMode
import fleet.rpc.core.Serialization
import fleet.ship.LocalFsd
import fleet.util.UID
import fleet.util.async.async
import fleet.util.async.resource
import fleet.workspace.withServerRequestDispatcher

import java.nio.file.Path

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json

internal class PostInstallationWorkspaceShipLauncherWithShipClosure3(
  private val shipId: ShipId,
  private val coordinatesResolution: CoordinatesResolution,
  private val moduleLayerLoader: ModuleLayerLoader,
  private val shipBundle: ShipBundle,
  private val localFsd: LocalFsd,
  private val shipParams: Unit,
  private val postInstall: PostInstall,
  private val body: suspend CoroutineScope.(ship: Ship) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  /**
   * DockIdentity and Serialization must be in the scope's context, or the `!!` throws. The dock
   * module layer loader is optional, and a missing one reaches PluginInstallation as a null
   * dockLoader.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    // The workspace reuses the ship's UID, so `shipId.id` must parse as a UID.
    val workspaceId = WorkspaceId(UID.fromString(shipId.id))
    val dockIdentity = scope.coroutineContext[DockIdentity]!!
    val dockModuleLayerLoader = scope.coroutineContext[dockModuleLayerLoaderKey]?.value
    val host = HostId(UID.fromString(dockIdentity.hostId))
    // Read once so the installation mode, `isShortCircuit` and the later closure all see the same
    // value.
    val shortCircuit: Boolean = isFleetShortCircuitMode()
    val serialization = scope.coroutineContext[Serialization]!!
    val transactorMiddleware: TransactorMiddleware = LeaderTransactorMiddleware(
      serialization, commonInstructionSet.encoder(),
    )
    withTransactor(transactorMiddleware) {
      val pluginInstallation =
        PluginInstallation(
          mode = if (shortCircuit) {
                   // `it` is the transactor opened by withTransactor, so in short-circuit mode
                   // plugins share it instead of getting a separate one.
                   PluginInstallation.Mode.ShortCircuit(commonTransactor = it)
                 }
                 else {
                   PluginInstallation.Mode.Separate
                 },
          coordinatesResolution = coordinatesResolution,
          moduleLayerLoader = moduleLayerLoader,
          dockLoader = dockModuleLayerLoader,
          extraLayers = listOf(shipBundle.moduleLayer),
          isShortCircuit = shortCircuit
        )
      // The transactor scope's own Serialization element is used for the request dispatcher
      withServerRequestDispatcher(coroutineContext[Serialization]!!) { localConnection ->
        sagaScope {
          val pluginConfigSettings = fleetProperty("fleet.custom.resolved-plugins-configuration.path")
          // When the property is set, the file at that path is read and decoded as JSON, and any
          // read or decode failure propagates out of invoke. Otherwise configs come as a flow from
          // settings.
          val pluginConfigResolutionMode = if (pluginConfigSettings != null) {
            val resolvedPluginsConfigFile = Path.of(pluginConfigSettings).toFile()
            val resolvedConfig = Json.decodeFromString(ResolvedPluginsConfig.serializer(), resolvedPluginsConfigFile.readText())
            PluginConfigResolutionMode.Resolved(
              resolvedConfig
            )
          }
          else {
            PluginConfigResolutionMode.ConfigsFlow(
              configs = pluginsConfigsFlowFromSettings()
            )
          }

          val pluginsResourceBody =
            PostInstallationWorkspaceShipLauncherWithShipClosure3x1x1x1x1(shipId, workspaceId, localFsd, pluginConfigResolutionMode, host, shipBundle,
                                         localConnection, pluginInstallation)
          // The first closure builds the plugins resource from the dispatcher's local connection.
          // `use` then runs the second closure with the started resource.
          resource(pluginsResourceBody).async().use(
            PostInstallationWorkspaceShipLauncherWithShipClosure3x1x1x1x2(shipId, workspaceId, shortCircuit, shipBundle, pluginConfigResolutionMode, host,
                                             shipParams, localFsd, pluginInstallation, postInstall, body))
        }
      }
      // Logged only when the dispatcher block returns normally; an exception skips it.
      PostInstallationWorkspaceShipLauncher.logger.debug("workspace server terminated")
    }
  }
}
