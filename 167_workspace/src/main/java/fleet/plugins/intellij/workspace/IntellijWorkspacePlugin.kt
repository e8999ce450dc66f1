package fleet.plugins.intellij.workspace

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.excludedSettings
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SharedSettingsFile
import fleet.common.ship.postInstallHook
import fleet.dock.connectors.PostInstallationType
import fleet.api.ExitStatus
import fleet.api.ProtocolPath
import fleet.api.EnvironmentOpts
import fleet.api.lrp.LrpTaskArguments
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.isInternalMode
import fleet.common.lrp.LrpStatus
import fleet.common.lrp.LrpTask
import fleet.common.lrp.withLrp
import fleet.common.settings.querySettingsKey
import fleet.common.topology.Fsdaemon
import fleet.dock.connectors.getAppConfigPath
import fleet.plugins.intellij.common.IntellijSettingKeys
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.preferences.fleetProperty
import fleet.util.UID
import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.plugins.intellij.common.IntellijPluginState
import fleet.preferences.FleetFromSourcesPaths
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.plugins.smartMode.workspace.backendController
import fleet.plugins.smartMode.workspace.createProjectRootSettingsWorker
import fleet.plugins.smartMode.workspace.scheduleRestart
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.serialization.defaultJson
import fleet.util.serialization.lenientDecodeOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.coroutineContext
import kotlin.io.path.exists
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement

class IntellijWorkspacePlugin : Plugin<Unit> {

  companion object : Plugin.Key<Unit> {
    /**
     * Value in megabytes, as the name states.
     */
    const val BASELINE_MEMORY_MB: Int = 850
    internal val logger: KLogger = KLoggers.logger(IntellijWorkspacePlugin::class)
  }

  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    createProjectRootSettingsWorker(
      "intellij",
      setOf(excludedSettings.key),
      ConfiguratorId("ProjectApi"),
      { json: JsonElement, _: String, settingsFile: SharedSettingsFile ->
        val location = settingsFile.location
        // Only project-level settings files give a base path, so every other location maps to an
        // empty address list.
        when (location) {
          // relative paths from project settings are resolved against the settings file location
          is SettingsFileLocation.Project -> {
            // A value that is not a list of strings decodes to null, so the whole lambda yields
            // null instead of an empty list; empty entries are dropped before resolving.
            lenientDecodeOrNull(json, ListSerializer(String.serializer()))
              ?.filter { it.isNotEmpty() }
              ?.map { FileAddress(location.file.hostId, location.file.path.resolveChild(it)) }
              ?.let { defaultJson.encodeToJsonElement(it) }
          }
          else -> defaultJson.encodeToJsonElement(emptyList<FileAddress>())
        }
      }
    )

    worker(::downloadIntellijWorker)
    worker(::ijMemoryRequirementsCleanupWorker)

    // Prefetching runs after installation; the hook is registered as optional.
    postInstallHook(PostInstallationType.Optional) {
      prefetchIntellijBackend()
    }

    worker("ij xmx setting tracker") {
      trackBackendXmxSetting()
    }

    worker("intellij restarter") {
      restartIntellijWorker { hostId: HostId ->
        change {
          scheduleRestart("intellij", hostId)
        }
      }
    }

    // The deferred resolves to the local backend when one is found and calls retrieveFleetBackend
    // only otherwise, fetching for the host of this fsd.
    backendController(pluginScope, "intellij", IntellijWorkspaceBackendController { fsd ->
      // prefer a locally available backend, otherwise fetch one for the host
      async {
        findLocalFleetBackend() ?: run {
          val host = fsd.host
          retrieveFleetBackend(host)
        }
      }
    })
  }
}

/**
 * Deletes each memory requirement that went stale: its project root is no longer active or no
 * longer lists the configurator that made the requirement.
 */
internal suspend fun ijMemoryRequirementsCleanupWorker() {
  each(IJWorkspaceMemoryRequirementEntity)
    .filter(IntellijWorkspacePluginIjMemoryRequirementsCleanupWorkerClosure2)
    .launchOnEach { requirement ->
      change(IntellijWorkspacePluginIjMemoryRequirementsCleanupWorkerClosure3x1(requirement))
    }
}

/**
 * Fetches the backend for the host of the current workspace ahead of its first start, so that the
 * first start need not wait for the download; nothing is fetched when a local backend exists.
 */
internal suspend fun prefetchIntellijBackend() {
  // a backend that needs no download is the one the backend controller takes, so none is fetched
  if (findLocalFleetBackend() != null) return
  val host = waitForNotNull(IntellijWorkspacePluginPrefetchIntellijBackendHostClosure)
  retrieveFleetBackend(host)
}

/**
 * Follows the backend heap size set in the settings of the workspace root and asks the backend of
 * that host to restart when the setting no longer matches the heap size it was started with.
 */
internal suspend fun trackBackendXmxSetting() {
  query(IntellijWorkspacePluginTrackBackendXmxSettingClosure2).collect { setting ->
    // null: no workspace root or no explicit setting, so there is nothing to follow
    val (hostId, xmxMb) = setting ?: return@collect
    val lastUsedXmxMb = change(IntellijWorkspacePluginTrackBackendXmxSettingLastUsedXmxMbClosure3x1(hostId)).lastUsedXmxMb
    // A backend that has not been started yet picks the setting up at its start.
    if (lastUsedXmxMb != null && lastUsedXmxMb != xmxMb) {
      change(IntellijWorkspacePluginTrackBackendXmxSettingClosure3x1(hostId))
    }
  }
}

/**
 * Runs until cancelled: each restart marker placed for an intellij backend is handed to
 * [requestRestart] with the marker's host and then deleted.
 */
internal suspend fun restartIntellijWorker(requestRestart: suspend (HostId) -> Unit) {
  coroutineScope(IntellijWorkspacePluginRestartIntellijWorkerClosure2x1(requestRestart))
}

/**
 * The plugin state of the workspace, made with [proposedDirectoriesPrefix] the first time; later
 * calls return the existing state with the prefix it was made with.
 */
internal suspend fun getOrInitPluginState(proposedDirectoriesPrefix: String): IntellijPluginState =
  change {
    shared(IntellijWorkspacePluginGetOrInitPluginStateClosure3x1(proposedDirectoriesPrefix))
  }

/**
 * A backend that needs no download: the one built from sources when the program runs from sources
 * whose IntelliJ tree holds the backend (the run configuration that [BackendParametersBuilder.runFromSources]
 * reads; a source tree without it takes the published backend, as .NET's getBackendKindForSources does),
 * otherwise the backend that the dock ships (its bundled IntelliJ path), or null when there is none.
 */
internal suspend fun findLocalFleetBackend(): IntellijBackendFlavour? {
  if (FleetFromSourcesPaths.isRunningFromSources() &&
      FleetFromSourcesPaths.intellijProjectRoot.resolve(".idea/runConfigurations/FleetBackend.xml").exists()) {
    return IntellijBackendFlavour.FromSources
  }
  val bundled = coroutineContext[DockPaths]?.getPath(DockPathKeys.bundledIntelliJPath) ?: return null
  return IntellijBackendFlavour.FromExecutable(ProtocolPath.fromNioPath(bundled))
}

/**
 * Runs the backend of [fsdaemon]'s host until [cc] returns (then the backend is stopped) or the
 * backend process ends, and returns its exit status. The options come from the settings of the
 * workspace root; the heap size is the one set by the user, or else the larger of the cached size
 * (raised after the backend ran out of memory) and what the project roots require, at most the
 * memory the machine has.
 */
internal suspend fun runBackend(
  fsdaemon: Fsdaemon,
  backendFlavour: IntellijBackendFlavour,
  backendRequirements: BackendRequirements,
  ideaPaths: IdeaPaths,
  workspaceInfo: WorkspaceInfo,
  cc: suspend () -> Unit,
): ExitStatus {
  val hostId = fsdaemon.host.hostId
  val workspaceRoot = SharedWorkspaceRootEntity.all().firstOrNull()?.dirAddress
  // 0 stands for no explicit value
  val xmxMbFromSetting = querySettingsKey(IntellijSettingKeys.backendXmxMbSettingKey, workspaceRoot).takeIf { it != 0 }
  val xmxMb = xmxMbFromSetting ?: run {
    val cachedXmxMb = change { getOrCreateInMemoryXmxSetting(hostId) }.xmxMb
    val requiredXmxMb = queryXmxRequirements(hostId).produce().firstOrNull() ?: 0
    minOf(maxOf(cachedXmxMb, requiredXmxMb), maxMemoryMbLazy)
  }
  val configPath = requireNotNull(coroutineContext.getAppConfigPath()) { "config dir is not set" }
  val backendRun = IntellijWorkspacePluginRunBackendClosure2x1(
    fsdaemon = fsdaemon,
    ideaPaths = ideaPaths,
    backendFlavour = backendFlavour,
    backendRequirements = backendRequirements,
    workspaceInfo = workspaceInfo,
    processId = UID.random(),
    isInternal = isInternalMode(),
    configPath = configPath,
    fsdMode = querySettingsKey(IntellijSettingKeys.backendFsdModeSettingKey, workspaceRoot),
    noDotIdea = querySettingsKey(IntellijSettingKeys.backendNoDotIdeaSettingKey, workspaceRoot),
    thirdPartyBackendPluginsAccepted = fleetProperty("fleet.backend.third-party.plugins.accept").toBoolean(),
    sharedIndexes = querySettingsKey(IntellijSettingKeys.backendEnabledSharedIndexes, workspaceRoot),
    k2 = querySettingsKey(IntellijSettingKeys.backendEnableK2SettingKey, workspaceRoot),
    maxContentLoad = querySettingsKey(IntellijSettingKeys.backendMaxContentLoadSizeKey, workspaceRoot),
    ignoreDisabledPlugins = querySettingsKey(IntellijSettingKeys.backendIgnoreDisabledPluginsSettingKey, workspaceRoot),
    xmxMb = xmxMb,
    xmxMbFromSetting = xmxMbFromSetting,
    cc = cc,
  )
  return coroutineScope {
    // Restarts asked for by changed memory requirements are watched while this backend runs.
    val xmxRequirementsJob = launch(block = IntellijWorkspacePluginRunBackendXmxRequirementsJobClosure2x1(xmxMbFromSetting, fsdaemon, xmxMb))
    try {
      backendRun(this)
    }
    finally {
      xmxRequirementsJob.cancel()
    }
  }
}

/**
 * Starts the backend as a long-running process on [fsdaemon]'s host, with the command that
 * [BackendParametersBuilder] works out for [intellijBackendFlavour], and runs [body] with the
 * process task and status; returns what [body] returns. [isTargetBackend] null: the backend runs
 * on the host of the fsd itself.
 */
internal suspend fun startBackend(
  fsdaemon: Fsdaemon,
  paths: IdeaPaths,
  intellijBackendFlavour: IntellijBackendFlavour,
  backendRequirements: BackendRequirements,
  workspaceInfo: WorkspaceInfo,
  processId: UID,
  vmOptions: Map<String, String>,
  xmxMb: Int,
  isTargetBackend: Boolean?,
  body: suspend CoroutineScope.(LrpTask, LrpStatus) -> ExitStatus,
): ExitStatus {
  val host = fsdaemon.host
  val parameters = BackendParametersBuilder.prepare(
    intellijBackendFlavour = intellijBackendFlavour,
    userHomePath = host.fs.userHome?.path,
    ideaSystemPath = paths.systemPath,
    ideaConfigPath = paths.configPath,
    ideaLogPath = paths.logPath,
    workspaceId = workspaceInfo.workspaceId,
    workspaceHostId = workspaceInfo.workspaceHostId,
    workspaceHost = workspaceInfo.ip,
    workspacePort = workspaceInfo.port,
    // no fixed port: with debugging on, the debug agent of the backend picks its address
    debugPort = null,
    processId = processId,
    backendHostId = host.hostId,
    backendRequirements = backendRequirements,
    additionalOptions = vmOptions,
    xmxMb = xmxMb,
    shutdownSocket = null,
  )
  val environment = mutableMapOf<String, String>()
  parameters.environmentAugmenter(environment)
  IntellijWorkspacePlugin.logger.info { "Starting backend $processId: ${parameters.executable} ${parameters.args}" }
  val exitStatus = withLrp(
    host.hostId,
    LrpTaskArguments(
      program = parameters.executable,
      arguments = parameters.args,
      workingDir = parameters.workingDir,
      envs = EnvironmentOpts.Merge(environment),
    ),
    body = IntellijWorkspacePluginStartBackendClosure6x1(body),
  )
  return checkNotNull(exitStatus) { "Backend $processId gave no exit status" }
}
