package fleet.ship

import fleet.api.HostId
import fleet.bundles.CoordinatesResolution
import fleet.codecache.ModuleLayerLoader
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.plugins.pluginsConfigsFlowFromSettings
import fleet.dock.api.DockExit
import fleet.dock.api.DockIdentity
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipType
import fleet.dock.connectors.dockModuleLayerLoaderKey
import fleet.dock.connectors.WorkspaceServerParams
import fleet.rpc.core.Serialization
import fleet.util.UID
import fleet.util.async.coroutineNameAppended
import fleet.util.logging.KLoggers
import fleet.util.serialization.defaultJson
import fleet.workspace.WorkspaceOptionsSerializer
import fleet.workspace.cli.ParseResult
import fleet.workspace.cli.safelyParse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlin.coroutines.coroutineContext

internal class WorkspaceServerShipLauncher : TypedShipLauncher<WorkspaceServerParams> {
  override val shipType: ShipType get() = WorkspaceServerParams.type
  override val serializer: KSerializer<WorkspaceServerParams> = WorkspaceServerParams.serializer()
  override suspend fun withShip(
    shipParams: WorkspaceServerParams,
    transientShipParams: Map<String, Any?>,
    shipId: ShipId,
    localFsd: LocalFsd,
    coordinatesResolution: CoordinatesResolution,
    moduleLayerLoader: ModuleLayerLoader,
    shipBundle: ShipBundle,
    body: suspend CoroutineScope.(Ship) -> Unit
  ) {
    // Workspace options come either from CLI-style args or from a JSON payload, and both paths
    // must yield the same options type.
    val workspaceOptions = when (shipParams) {
      is WorkspaceServerParams.WorkspaceArgs -> {
        when (val parseResult = WorkspaceServerCommand().safelyParse(shipParams.args)) {
          is ParseResult.CommandHelp -> {
            // only help was requested: print it and shut the dock down
            println("Workspace server CLI Options:\n${parseResult.formattedHelp}")
            // Requesting help ends the whole dock with exit code 0, and return skips launching the
            // ship.
            coroutineContext[DockExit]!!.quit(0)
            return
          }
          is ParseResult.ParsedCommand -> {
            // The cast holds because the parsed command is the same WorkspaceServerCommand
            // instance passed to safelyParse.
            val cli = parseResult.command as WorkspaceServerCommand
            cli.toWorkspaceOptions()
          }
        }
      }
      is WorkspaceServerParams.WorkspaceOptions -> {
        defaultJson.decodeFromString(WorkspaceOptionsSerializer, shipParams.workspaceOptionsJson)
      }
    }

    // The dock identity must be in the coroutine context, and its host id doubles as the workspace
    // id when the options give none.
    val dockId = coroutineContext[DockIdentity]!!
    // This loader is optional, and null is passed on when the key is absent.
    val dockModuleLayerLoader = coroutineContext[dockModuleLayerLoaderKey]?.value
    val workspaceId = workspaceOptions.workspaceHostId ?: HostId(UID.fromString(dockId.hostId))
    // A static plugins config in the options pins plugins to that config; otherwise plugin configs
    // follow settings as a flow.
    val pluginsConfigResolutionMode: PluginConfigResolutionMode = workspaceOptions.staticPluginsConfig?.let {
      PluginConfigResolutionMode.Resolved(it)
    } ?: PluginConfigResolutionMode.ConfigsFlow(pluginsConfigsFlowFromSettings())
    // The guard skips building the message, including the options copy, when info logging is off.
    if (logger.isInfoEnabled) logger.info("starting server with ${workspaceOptions.copy()} with pluginsMode=${pluginsConfigResolutionMode.javaClass.simpleName}")
    val serialization = coroutineContext[Serialization]!!
    // The coroutine name gets the ship id appended so this ship's coroutines can be told apart.
    withContext(coroutineContext.coroutineNameAppended("frontend $shipId"),
                WorkspaceServerShipLauncherWithShipClosure3(shipId, workspaceOptions, serialization,
                                                            pluginsConfigResolutionMode, localFsd,
                                                            workspaceId, shipBundle, coordinatesResolution,
                                                            moduleLayerLoader, dockModuleLayerLoader, body))
  }

  companion object {
    internal val logger = KLoggers.logger(WorkspaceServerShipLauncher::class)
  }
}
