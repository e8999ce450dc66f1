/*
 * Launches a local workspace server and then its frontend as one suspend callback taking a server
 * coroutine scope and a kernel. It first sets up plugin installation and chooses where plugin
 * configuration comes from. Then, inside a server request dispatcher and a saga scope, it starts
 * the local workspace as a resource in the background. The frontend runs under a logging context
 * while that resource is held, so the workspace outlives the frontend block.
 */
package fleet.ship.desktop

import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.bundles.CoordinatesResolution
import fleet.bundles.ResolvedPluginsConfig
import fleet.codecache.ModuleLayerLoader
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.plugins.pluginsConfigsFlowFromSettings
import fleet.dock.api.DockIdentity
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.kernel.Transactor
import fleet.kernel.sagaScope
import fleet.preferences.fleetProperty
import fleet.rpc.core.Serialization
import fleet.ship.LocalFsd
import fleet.util.UID
import fleet.util.async.async
import fleet.util.async.resource
import fleet.util.logging.slf4j.FleetMDC
import fleet.util.modules.ModuleInfo
import fleet.workspace.withServerRequestDispatcher

import java.nio.file.Path

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Implements the suspend function type itself, so an instance can be passed wherever a
 * (CoroutineScope, Transactor) callback is expected; every constructor value is only carried into
 * the nested launch steps.
 */
internal class LocalWorkspaceShipLauncherWithShipClosure3x1(private val shortCircuited: Boolean,
                                                            private val shipBundle: ShipBundle,
                                                            private val coordinatesResolution: CoordinatesResolution,
                                                            private val moduleLayerLoader: ModuleLayerLoader?,
                                                            private val dockModuleLayerLoader: ((parentLayer: Any, infos: Set<ModuleInfo>) -> ModuleLayer?)?,
                                                            private val shipId: ShipId,
                                                            private val localFsd: LocalFsd,
                                                            private val command: LocalWorkspaceCommand,
                                                            private val serialization: Serialization,
                                                            private val transientShipParams: Map<String, Any?>,
                                                            private val shipParams: LocalWorkspaceParams,
                                                            private val body: suspend CoroutineScope.(Ship) -> Unit) : suspend (CoroutineScope, Transactor) -> Unit {
  override suspend fun invoke(workspaceServerScope: CoroutineScope, commonKernel: Transactor) {
    // Short-circuit mode carries the common kernel into plugin installation, while Separate
    // carries nothing; the same flag is also passed separately as the last constructor argument.
    val pluginInstallationMode = if (shortCircuited) {
      PluginInstallation.Mode.ShortCircuit(commonKernel)
    }
    else {
      PluginInstallation.Mode.Separate
    }
    // The only parent module layer given is the ship bundle's own layer.
    val pluginInstallation = PluginInstallation(pluginInstallationMode, coordinatesResolution, moduleLayerLoader,
                                                dockModuleLayerLoader, listOf(shipBundle.moduleLayer),
                                                shortCircuited)
    // an explicitly configured resolved plugins file takes precedence over the settings
    val pluginsMode =
      fleetProperty("fleet.custom.resolved-plugins-configuration.path")?.let { resolvedConfigFile ->
        PluginConfigResolutionMode.Resolved(Json.decodeFromString(ResolvedPluginsConfig.serializer(), Path.of(resolvedConfigFile).toFile().readText()))
      } ?: PluginConfigResolutionMode.ConfigsFlow(pluginsConfigsFlowFromSettings())

    // Requires a Serialization element on the server scope's context and fails with a
    // NullPointerException otherwise; this one serves RPC, while the constructor's serialization
    // goes to the frontend step.
    val rpcSerialization = workspaceServerScope.coroutineContext[Serialization]!!
    withServerRequestDispatcher(rpcSerialization) { localConnection ->
      sagaScope {
        // Fails with an IllegalArgumentException carrying this message when the saga's context
        // lacks a DockIdentity.
        val dockIdentity = requireNotNull(coroutineContext[DockIdentity]) { "no DockIdentity on coroutine context" }
        val hostId = HostId(UID.fromString(dockIdentity.hostId))
        // The workspace id is parsed from the ship id, so both name the same UID.
        val workspaceId = WorkspaceId(UID.fromString(shipId.id))
        // The workspace step starts asynchronously, and the frontend step receives its deferred
        // rather than a finished value; leaving the use block releases the resource once the
        // frontend returns.
        resource(
          LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x1(
            shipId,
            workspaceId,
            localFsd,
            pluginsMode,
            hostId,
            shipBundle,
            localConnection,
            pluginInstallation,
            command)
        ).async().use { localWorkspaceDeferred ->
          withContext(
            FleetMDC.forFrontend(shipId = shipId.id, workspaceId = workspaceId.uid.id),
            LocalWorkspaceShipLauncherWithShipClosure3x1x1x1x2x1(
              shortCircuited,
              localWorkspaceDeferred,
              shipBundle,
              serialization,
              transientShipParams,
              shipParams,
              pluginsMode,
              hostId,
              workspaceId,
              shipId,
              localFsd,
              pluginInstallation,
              body)
          )
          // Logged only when the frontend block returns normally, before the workspace resource is
          // released.
          LocalWorkspaceShipLauncher.logger.debug("frontend terminated")
        }
      }
    }
    // Reached only after the dispatcher block and its saga scope have both completed.
    LocalWorkspaceShipLauncher.logger.debug("workspace server terminated")
  }
}
