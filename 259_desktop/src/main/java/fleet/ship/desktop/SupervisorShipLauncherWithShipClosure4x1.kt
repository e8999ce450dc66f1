/*
 * Runs a ship launch inside a workspace server context. It picks how plugins are installed, opens
 * a request dispatcher and a Rete-backed saga scope, and decides where plugin configurations come
 * from. It then builds a resource and runs a second closure with it. The steps are strictly
 * nested, so each later step sees the dispatcher, Rete and saga scope opened by the earlier ones.
 */
package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.bundles.CoordinatesResolution
import fleet.bundles.ResolvedPluginsConfig
import fleet.codecache.ModuleLayerLoader
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.plugins.pluginsConfigsFlowFromSettings
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.SupervisorShipParams
import fleet.kernel.Transactor
import fleet.kernel.rete.withRete
import fleet.kernel.sagaScope
import fleet.preferences.fleetProperty
import fleet.rpc.core.Serialization
import fleet.ship.LocalFsd
import fleet.tracing.spannedScope
import fleet.util.async.async
import fleet.util.async.resource
import fleet.util.modules.ModuleInfo
import fleet.workspace.withServerRequestDispatcher
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json

/**
 * Holds every launch input as a field, so an instance can be passed as a plain suspend function of
 * a scope and a transactor.
 */
class SupervisorShipLauncherWithShipClosure4x1(
  private val shortCircuited: Boolean,
  private val shipBundle: ShipBundle,
  private val coordinatesResolution: CoordinatesResolution,
  private val moduleLayerLoader: ModuleLayerLoader,
  private val dockModuleLayerLoader: ((Any, Set<ModuleInfo>) -> ModuleLayer?)?,
  private val shipId: ShipId,
  private val workspaceId: WorkspaceId,
  private val localFsd: LocalFsd,
  private val host: HostId,
  private val serialization: Serialization,
  private val shipParams: SupervisorShipParams,
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope, Transactor) -> Unit {
  override suspend fun invoke(sendQueueDirector: CoroutineScope, transactor: Transactor) {
    // Short-circuit mode keeps the transactor passed to this call; separate mode carries none.
    val mode = if (shortCircuited) {
      PluginInstallation.Mode.ShortCircuit(transactor)
    }
    else {
      PluginInstallation.Mode.Separate
    }
    val pluginInstallation = PluginInstallation(
      mode,
      coordinatesResolution,
      moduleLayerLoader,
      dockModuleLayerLoader,
      listOf(shipBundle.moduleLayer),
      shortCircuited,
    )
    // The send-queue scope must already hold a Serialization element; if it is missing, the double
    // bang throws before anything starts.
    val workspaceSerialization = sendQueueDirector.coroutineContext[Serialization]!!
    withServerRequestDispatcher(workspaceSerialization) { connectionKeeper ->
      // Both sides' plugins (the frontend layers share the workspace's context) find a Rete in their context.
      withRete { sagaScope {
        spannedScope("withWorkspaceServerAsync") {
          // A resolved plugins configuration file, if set, takes precedence over the settings
          val mode: PluginConfigResolutionMode = run {
            // Only a non-null property switches to the resolved file; a missing or malformed file
            // makes the read or decode throw here.
            val path = fleetProperty("fleet.custom.resolved-plugins-configuration.path")
            if (path != null) {
              val file = Path.of(path).toFile()
              val configs = Json.decodeFromString(ResolvedPluginsConfig.serializer(), file.readText())
              PluginConfigResolutionMode.Resolved(configs)
            } else {
              PluginConfigResolutionMode.ConfigsFlow(pluginsConfigsFlowFromSettings())
            }
          }
          // The first closure builds the resource from the dispatcher's connection keeper, and use
          // then runs the second closure with it.
          resource(
            SupervisorShipLauncherWithShipClosure4x1x1x1x1x1(shipId, workspaceId, localFsd, mode, host, shipBundle, connectionKeeper, pluginInstallation, serialization)
          ).async().use(
            SupervisorShipLauncherWithShipClosure4x1x1x1x1x2(shipId, workspaceId, shortCircuited, shipBundle, mode, host, shipParams, localFsd, pluginInstallation, body)
          )
          // Reached only after use has returned normally.
          SupervisorShipLauncher.logger.debug("workspace server terminated")
        }
      } }
    }
  }

}
