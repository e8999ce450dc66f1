/*
 * Starts a workspace server ship and supplies the helpers it relies on. Ship params arrive either
 * as CLI args or as JSON; both are turned into WorkspaceOptions, and the CLI form can instead
 * print help and quit the dock. The dock identity, serialization and module layer loader are then
 * read from the coroutine context and handed on to a context element for the rest of the launch.
 * Alongside this sit the Ship object that runs commands as sagas, the running-state map, the
 * join-info text, and a workspace ID that is kept in a cache file whose name depends on the
 * project directories.
 */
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
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.common.WorkspacePublishingDataEntity
import fleet.common.currentWorkspace
import fleet.common.directAccessAddress
import fleet.common.publicKey
import fleet.common.workspaceId
import fleet.common.workspaceUrl
import fleet.dock.api.ShipState
import fleet.dock.api.ShipVersion
import fleet.dock.connectors.getAppCachesPath
import fleet.dock.connectors.replaceTilda
import fleet.kernel.Transactor
import fleet.kernel.saga
import fleet.kernel.waitForNotNull
import fleet.rpc.relay.LobbyAddress
import fleet.tracing.spannedScope
import fleet.util.ExceptionEvent
import fleet.util.LogErrorHolder
import fleet.util.async.catching
import fleet.util.async.withCoroutineScope
import fleet.workspace.WorkspaceOptions
import fleet.workspace.cli.WorkspaceCLIParsers
import fleet.workspace.notifications.WorkspaceExceptionReporter
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow

/**
 * Launcher bound to WorkspaceServerParams; shipType and serializer tell the dock which params this
 * launcher decodes.
 */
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
    // The two param forms converge on one WorkspaceOptions value, and only the CLI form can end
    // the launch early.
    val workspaceOptions = when (shipParams) {
      is WorkspaceServerParams.WorkspaceArgs -> {
        // safelyParse yields either a help request or a parsed command, and the when covers both
        // cases.
        when (val parseResult = WorkspaceServerCommand().safelyParse(shipParams.args)) {
          is ParseResult.CommandHelp -> {
            // only help was requested: print it and shut the dock down
            println("Workspace server CLI Options:\n${parseResult.formattedHelp}")
            // DockExit must be present in the context, or !! throws; the return skips the whole
            // launch after quitting.
            coroutineContext[DockExit]!!.quit(0)
            return
          }
          is ParseResult.ParsedCommand -> {
            // The parsed command is cast back to WorkspaceServerCommand so its fields can be read
            // by toWorkspaceOptions.
            val cli = parseResult.command as WorkspaceServerCommand
            cli.toWorkspaceOptions()
          }
        }
      }
      is WorkspaceServerParams.WorkspaceOptions -> {
        // Malformed JSON makes decodeFromString throw, so the launch fails before anything is
        // started.
        defaultJson.decodeFromString(WorkspaceOptionsSerializer, shipParams.workspaceOptionsJson)
      }
    }

    val dockId = coroutineContext[DockIdentity]!!
    val dockModuleLayerLoader = coroutineContext[dockModuleLayerLoaderKey]?.value
    // An explicit workspaceHostId wins; otherwise the dock's host ID string is parsed as a UID.
    val workspaceId = workspaceOptions.workspaceHostId ?: HostId(UID.fromString(dockId.hostId))
    // A static plugins config is used as already resolved; without one, configs are followed as a
    // flow built from settings.
    val pluginsConfigResolutionMode: PluginConfigResolutionMode = workspaceOptions.staticPluginsConfig?.let {
      PluginConfigResolutionMode.Resolved(it)
    } ?: PluginConfigResolutionMode.ConfigsFlow(pluginsConfigsFlowFromSettings())
    // The guard avoids building the message when info logging is off; only the mode's class name
    // is logged.
    if (logger.isInfoEnabled) logger.info("starting server with ${workspaceOptions.copy()} with pluginsMode=${pluginsConfigResolutionMode.javaClass.simpleName}")
    val serialization = coroutineContext[Serialization]!!
    // Everything computed above is passed into this context element, and the coroutine name gains
    // "frontend <shipId>" so its work can be told apart.
    withContext(coroutineContext.coroutineNameAppended("frontend $shipId"),
                WorkspaceServerShipLauncherWithShipClosure3(shipId, workspaceOptions, serialization,
                                                            pluginsConfigResolutionMode, localFsd,
                                                            workspaceId, shipBundle, coordinatesResolution,
                                                            moduleLayerLoader, dockModuleLayerLoader, body))
  }

  companion object {
    /**
     * Shared by the top-level functions below for warnings and errors.
     */
    internal val logger = KLoggers.logger(WorkspaceServerShipLauncher::class)
  }
}

fun workspaceServerShip(
  runningState: StateFlow<ShipState>,
  commandsScope: CoroutineScope,
  workspaceTransactor: Transactor
): Ship =
  object : Ship {
    override val meta: Map<String, Any?> = emptyMap()

    // Each command runs as a saga in commandsScope and returns its Deferred; only
    // "showNotification" is handled here, and any other name goes to the delegate body.
    override fun perform(command: String, params: Map<String, Any>): Deferred<Any?> {
      return when (command) {
        "showNotification" -> commandsScope.saga() {
          // A missing key, a non-String value or bad JSON all end as null here instead of
          // throwing.
          val logErrorHolder = runCatching {
            defaultJson.decodeFromString(LogErrorHolder.serializer(), params["error"] as String)
          }.getOrNull()
          if (logErrorHolder != null) {
            exceptionReporter.report(ExceptionEvent(logErrorHolder.throwable, logErrorHolder.logMessage, "Workspace"))
          }
          else {
            if (WorkspaceServerShipLauncher.logger.isWarnEnabled) WorkspaceServerShipLauncher.logger.warn("Error notifications are broken")
            // Throwing inside the saga makes the failure show up through the saga rather than in
            // perform itself.
            throw IllegalArgumentException("Failed to decode error parameter")
          }
          null
        }
        else -> {
          commandsScope.saga(body = WorkspaceServerShipLauncherWorkspaceServerShipPerformClosure1x2(command, params))
        }
      }
    }

    override val state: StateFlow<ShipState> = runningState

    // Each Ship built by this function gets its own reporter.
    private val exceptionReporter = WorkspaceExceptionReporter()
  }

@Suppress("DeferredIsResult", "unused")
internal suspend fun withRunningState(body: suspend CoroutineScope.(StateFlow<ShipState>) -> Unit) =
  spannedScope("withRunningState") {
    withCoroutineScope(WorkspaceServerShipLauncherWithRunningStateClosure2x1(body))
  }

@Suppress("unused")
internal fun runningState(): ShipState {
  return HashMap<String, String>().apply {
    currentWorkspace()?.also { workspaceEntity ->
      put("workspaceId", workspaceEntity.workspaceId.uid.id)
      put("NotPersistentKey", "true")
      workspaceEntity.directAccessAddress?.let { address ->
        put("workspaceHost", address.ip)
        put("workspacePort", address.port.toString())
      }
    }
  }.let(::ShipState)
}

/**
 * Builds one "- key: value" line per fact; it suspends at the public key step, so the text is
 * complete only once the key is known.
 */
suspend fun WorkspacePublishingDataEntity.howToJoinInformation(shipVersion: ShipVersion): String = buildString {
  val workspaceId = workspace.workspaceId
  appendLine("- UID: ${workspaceId}")
  workspace.name?.let { workspaceName ->
    appendLine("- Name: ${workspaceName}")
  }
  appendLine("- Host ID: ${workspace.workspaceHostId}")
  appendLine("- Lobby Address: ${lobbyAddress}")
  appendLine("- Version: ${shipVersion.version}")
  appendLine("- Smart Mode: ${if (workspace.smartModeEnabled) "enabled" else "disabled"}")
  appendLine("- Published to JetBrains Relay: ${published != null}")
  // Suspends until the workspace has a public key; its thumbprint goes into the join URL.
  val tp = waitForNotNull { workspace.publicKey }.thumbprint()
  appendLine("- Join this workspace using URL: ${workspaceUrl(workspaceId, shipVersion, tp, lobbyAddress)}")
}

/**
 * Turns parsed CLI fields into WorkspaceOptions. Tilde paths are expanded, and a dir that can't be
 * parsed is logged and dropped instead of failing the launch.
 */
suspend fun WorkspaceServerCommand.toWorkspaceOptions(): WorkspaceOptions {
  val projectPaths: List<ProtocolPath> = projectDirs.mapNotNull { d ->
    ProtocolPath.ofOrNull(
      replaceTilda(d),
      Os.local()
    ) ?: run {
      if (WorkspaceCLIParsers.logger.isWarnEnabled) {
        WorkspaceCLIParsers.logger.warn("Cannot parse project dir as path: $d")
      }
      null
    }
  }
  // Repeated and comma-joined flags are merged: ["a,b", "b"] gives {a, b}.
  val providersToWarmup = warmup.flatMap { it.split(",") }.toSet()

  return WorkspaceOptions(
    projectDirs = projectPaths,
    workspaceId = workspaceUid
                   ?: readOrDefaultWorkspaceId(projectPaths.map { it.joinToString() }),
    workspaceHostId = hostUid,
    providersToWarmup = providersToWarmup,
    host = workspaceHost,
    port = workspacePort,
    name = workspaceName,
    enableSmartMode = enableSmartMode,
    returnIdeExitCode = true,
    authorizers = getAuthorizers(),
    publish = publish,
    lobbyAddress = lobby
  )
}

@OptIn(ExperimentalStdlibApi::class)
private suspend fun readOrDefaultWorkspaceId(projectDirectories: List<String>): WorkspaceId {
  // The cache file name depends on the project dirs: none gives workspace.json, one gives
  // workspace-<hex of its bytes>.json, and several add the list's hashCode, so the order of the
  // dirs changes the file.
  val filename = when (projectDirectories.size) {
    0 -> {
      // fallback to default workspace.json
      "workspace.json"
    }
    1 -> {
      // try to read or create new for single specified project
      "workspace-${projectDirectories[0].encodeToByteArray().toHex()}.json"
    }
    else -> {
      // try to read or create new for specified set of projects
      "workspace-${projectDirectories[0].encodeToByteArray().toHex()}-${projectDirectories.hashCode().toHexString()}.json"
    }
  }

  // Reading first lets a stored ID be reused across restarts; a new one is generated only when the
  // read yields null.
  val workspaceId = readId(filename) ?: generateAndWriteDefault(filename)

  // Both read and write failed here, and the IllegalStateException points the user to the CLI
  // override.
  return checkNotNull(workspaceId) { "failed to generate workspace ID, use --workspaceUid" }.let {
    WorkspaceId(it.id)
  }
}

/**
 * Fails with IllegalArgumentException when the context has no caches path; files go under its
 * "server" subfolder.
 */
private suspend fun resolveServerCacheFilepath(filename: String) = getAppCachesPath(coroutineContext).let { cachesPath ->
  require(cachesPath != null) {
    "caches path is not set"
  }
  cachesPath.resolve("server").resolve(filename)
}

/**
 * The random UID is returned only if the IO write completes; on failure the error is logged and
 * null is returned.
 */
private suspend fun generateAndWriteDefault(filename: String): Identified? {
  val file = resolveServerCacheFilepath(filename)
  val defaultIdentified = Identified(UID.random())
  return catching {
    withContext(Dispatchers.IO, WorkspaceServerShipLauncherGenerateAndWriteDefaultResultClosure1x1(file, defaultIdentified))
    defaultIdentified
  }.onFailure {
    WorkspaceServerShipLauncher.logger.error(it)
  }.getOrNull()
}

/**
 * Any read failure is logged and becomes null, so the caller falls back to generating.
 */
private suspend inline fun readId(filename: String) = resolveServerCacheFilepath(filename).let {
  catching(WorkspaceServerShipLauncherReadIdResultClosure(it)).onFailure { error ->
    WorkspaceServerShipLauncher.logger.error(error)
  }
}.getOrNull()

/**
 * Joins the per-byte text with no separator.
 */
private fun ByteArray.toHex() = this.joinToString(separator = "", transform = WorkspaceServerShipLauncherToHexClosure)
