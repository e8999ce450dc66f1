/*
 * Sets up and tears down the desktop frontend as a stack of nested scopes. Each `with…` helper
 * runs its body inside a tracing span and cleans up when that body returns, so call order sets
 * lifetimes: the transactor wraps ship loading, the FUS apis must already be on the coroutine
 * context before `withFrontend` reads them, and the quit handler wraps the frontend body. Shared
 * state travels through coroutine context elements and the transactor's `meta` map, and
 * `withFrontend` fails early when an element it needs is missing. The file also builds the ship's
 * running-state map from database entities, creates the application entities, and reads per-window
 * test data from a ship's `meta`.
 */
package fleet.ship.desktop

import androidx.compose.runtime.ProvidedValue
import com.intellij.psi.codeStyle.NameUtil
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.HostId
import fleet.api.UserId
import fleet.api.WorkspaceId
import fleet.common.currentWorkspace
import fleet.common.directAccessAddress
import fleet.common.workspaceId
import fleet.common.document.ScratchDocumentEntity
import fleet.common.document.title
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.settings.publishSettingsLocation
import fleet.common.settings.topLevelSettingsFileProtocolPath
import fleet.common.topology.Filesystem
import fleet.common.topology.HostEntity
import fleet.compose.theme.text.TextMatching
import fleet.compose.theme.text.TextMatching.CaseSensitivity
import fleet.dock.api.DockExit
import fleet.dock.api.SelectedThemeState
import fleet.dock.api.Ship
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.ShipState
import fleet.dock.api.ShipVersion
import fleet.dock.connectors.Skeleton
import fleet.dock.connectors.SupervisedShipParams
import fleet.dock.connectors.anonymizedMachineIdGenerator
import fleet.dock.connectors.capturedLocalSettings
import fleet.dock.connectors.latencyReporterKey
import fleet.dock.connectors.latencyStatsKey
import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.aiFusAllowedStateFlow
import fleet.dock.connectors.fus.fusSendMachineryContextKey
import fleet.dock.connectors.fus.mainFusAllowedStateFlow
import fleet.dock.connectors.region.requireRegionUrlMapper
import fleet.frontend.ApplicationEntity
import fleet.frontend.FrontendEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.WindowManagerKernelKey
import fleet.frontend.connection.SupervisedShipStateEntity
import fleet.frontend.document.saveAllFiles
import fleet.frontend.fus.FleetWorkspaceAnalytics
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.bringWindowToFront
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.frontend.layout.tabGroup
import fleet.frontend.navigation.fileAddress
import fleet.frontend.theme.editableThemesDirPath
import fleet.frontend.ui.QuitHandler
import fleet.frontend.ui.toMatcher
import fleet.frontend.ui.root.WindowTestData
import fleet.frontend.user.currentUserIsHost
import fleet.kernel.SlowChangeReporterKernelKey
import fleet.kernel.StartupBarrier
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.transactor
import fleet.kernel.waitFor
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.plugins.withTransactor
import fleet.kernel.rebase.FollowerTransactorMiddleware
import fleet.kernel.rebase.InstructionEncoder
import fleet.kernel.rebase.InstructionSet
import fleet.kernel.rebase.encoder
import fleet.net.HttpClientApi
import fleet.reporting.fus.impl.withFus
import fleet.rpc.client.ClientId
import fleet.rpc.core.FleetTransportFactory
import fleet.rpc.core.Serialization
import fleet.ship.LocalFsd
import fleet.ship.desktop.fus.validationRuleProducer
import fleet.tracing.span
import fleet.tracing.spannedScope
import fleet.util.async.use
import fleet.util.async.withCoroutineScope
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.slf4j.MDCContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlin.coroutines.coroutineContext
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.ui.core.FocusNode
import elnovia.ui.core.TestTree
import elnovia.ui.loop.RenderLoop
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.getWindowManager
import elnovia.windowManagement.extensions.putQuitHandler
import elnovia.windowManagement.extensions.removeQuitHandler

/**
 * Adapts the `TextMatching` interface to a `NameUtil` matcher by mapping each of the three
 * case-sensitivity values to its counterpart; the `when` is used as an expression with no `else`,
 * so adding a `CaseSensitivity` entry stops this from compiling until it is mapped.
 */
internal val MinusculeTextMatching = TextMatching { pattern, caseSensitivity ->
  toMatcher(
    NameUtil.buildMatcher(
      pattern, when (caseSensitivity) {
        CaseSensitivity.None -> NameUtil.MatchingCaseSensitivity.NONE
        CaseSensitivity.FirstLetter -> NameUtil.MatchingCaseSensitivity.FIRST_LETTER
        CaseSensitivity.All -> NameUtil.MatchingCaseSensitivity.ALL
      }
    )
  )
}

/**
 * Local settings are parsed in their own span before the scope starts, so the map, which may be
 * null, is fixed once and handed with `body`, the bundle and the serialization to
 * `FrontendWithLoadedShipClosure2x1`.
 */
suspend fun withLoadedShip(shipBundle: ShipBundle, serialization: Serialization, body: suspend CoroutineScope.() -> Unit) = spannedScope("withLoadedShip") {
  val localSettings: Map<String, JsonElement>? = spannedScope("parse local settings", body = FrontendWithLoadedShipParsedLocalSettingsClosure2x1())
  withCoroutineScope(FrontendWithLoadedShipClosure2x1(body, shipBundle, serialization, localSettings))
}

/**
 * Builds a follower middleware from the serialization and instruction encoder and runs `body`
 * inside `withTransactor` with it; the span is named "withFrontendKernel" even though the function
 * is `withFrontendTransactor`.
 */
suspend fun withFrontendTransactor(serialization: Serialization, instructionEncoder: InstructionEncoder, body: suspend CoroutineScope.(Transactor) -> Unit) = spannedScope("withFrontendKernel") {
  val middleware = FollowerTransactorMiddleware(serialization, instructionEncoder)
  withTransactor(middleware, 3, FrontendWithFrontendTransactorClosure2x1(body))
}

suspend fun withFrontendKernelAndLoadShip(
  shipBundle: ShipBundle,
  serialization: Serialization,
  instructionEncoder: InstructionEncoder,
  body: suspend CoroutineScope.(Transactor) -> Unit,
) {
  // The transactor is created first and the ship is loaded inside it, so `body` runs with both
  // available and the ship scope ends before the transactor does.
  withFrontendTransactor(serialization, instructionEncoder) { kernel ->
    withLoadedShip(shipBundle, serialization, FrontendWithFrontendKernelAndLoadShipClosure2x1(body, kernel))
  }
}

suspend fun withRemoteClientAndKernel(
  shipBundle: ShipBundle,
  transport: FleetTransportFactory,
  userId: UserId,
  clientId: ClientId,
  serialization: Serialization,
  instructionSet: InstructionSet,
  body: suspend CoroutineScope.() -> Unit,
) {
  spannedScope("withFleetClient") {
    // The instruction set is used twice: encoded for the transactor's middleware, and passed as-is
    // with the client id, transport and user to the closure that runs `body`.
    withFrontendTransactor(serialization, encoder(instructionSet), FrontendWithRemoteClientAndKernelClosure2x1(clientId, transport, serialization, shipBundle, userId, instructionSet, body))
  }
}

// Sets up the main FUS api and, nested inside it, the AI FUS api before running the body.
suspend fun withFusApis(shipVersion: ShipVersion, body: suspend CoroutineScope.() -> Unit) {
  // Three context elements are mandatory and each missing one throws `IllegalArgumentException`; a
  // state flow key that is present but holds a null value fails the same way. The send machinery
  // is optional and is passed on as null when absent.
  val httpClientApi = coroutineContext[HttpClientApi]
                      ?: throw IllegalArgumentException("must have an HttpClientApi in coroutine context")
  val mainFusStateFlow = coroutineContext[mainFusAllowedStateFlow]?.value
                         ?: throw IllegalArgumentException("must have a MainFusStateFlow in coroutine context")
  val aiFusStateFlow = coroutineContext[aiFusAllowedStateFlow]?.value
                       ?: throw IllegalArgumentException("must have a AiFusStateFlow in coroutine context")
  val fusSendMachinery = coroutineContext[fusSendMachineryContextKey]?.value
  val regionUrlMapper = requireRegionUrlMapper()
  val validationRuleProducer = validationRuleProducer()
  // The anonymized machine id generator is read from the context separately for each api, so the
  // AI api sees the context as it is inside the main FUS scope; when the key or its value is
  // missing, a fallback closure is used instead.
  withFus(
    httpClientApi,
    regionUrlMapper,
    fusSendMachinery,
    shipVersion.version,
    mainFusStateFlow,
    FusApiKind.Main,
    validationRuleProducer,
    coroutineContext[anonymizedMachineIdGenerator]?.value ?: FrontendWithFusApisClosure2,
  ) {
    withFus(
      httpClientApi,
      regionUrlMapper,
      fusSendMachinery,
      shipVersion.version,
      aiFusStateFlow,
      FusApiKind.Ai,
      validationRuleProducer,
      coroutineContext[anonymizedMachineIdGenerator]?.value ?: FrontendWithFusApisClosure3x1,
      FrontendWithFusApisClosure3x2(body)
    )
  }
}

suspend fun withFrontend(
  pluginsMode: PluginConfigResolutionMode,
  provideMarketplaceRepository: Boolean,
  frontendHostId: HostId,
  workspaceId: WorkspaceId,
  shipId: ShipId,
  shipParams: Any,
  localFsd: LocalFsd,
  skeleton: Skeleton,
  windowIdToReuse: Long? = null,
  compositionLocals: Set<ProvidedValue<*>> = emptySet(),
  persistShip: Boolean = true,
  recoverLayout: Boolean = true,
  isRemote: Boolean = false,
  performUntilStartupBarrierIsReleasedActivity: suspend CoroutineScope.() -> Unit = {},
  body: suspend CoroutineScope.(Ship) -> Unit,
) = spannedScope("withFrontend") {
  // Preconditions: the coroutine context must hold `SelectedThemeState`, both FUS apis (as put
  // there by `withFusApis`), `ShipScope` and `DockExit`. All of them except `ShipScope` throw
  // `IllegalArgumentException` when absent; `ShipScope` fails through `!!` with a
  // `NullPointerException`.
  val editableThemesPath = editableThemesDirPath()
  val selectedThemeState = coroutineContext[SelectedThemeState] ?: throw IllegalArgumentException("no SelectedThemeState on coroutine context")
  val fusApi = coroutineContext[FusApiKind.Main.contextKey]?.value ?: throw IllegalArgumentException("fus api not found")
  val aiFusApi = coroutineContext[FusApiKind.Ai.contextKey]?.value ?: throw IllegalArgumentException("ai fus api not found")
  // This transaction runs with the workspace id and both FUS apis before the window manager or
  // slow-change reporter is stored on the kernel.
  change(FrontendWithFrontendClosure3x1(fusApi, workspaceId, aiFusApi))
  val shipScope = coroutineContext[ShipScope]!!
  val kernel = transactor()
  // The window manager is stored under `WindowManagerKernelKey` in the transactor's `meta`, making
  // it reachable from kernel code that only holds the transactor; the slow-change reporter is
  // stored on the next line in the same way.
  val root = getWindowManager(coroutineContext).also {
    kernel.meta[WindowManagerKernelKey] = it
  }
  kernel.meta[SlowChangeReporterKernelKey] = FrontendWithFrontendClosure3x2(this, fusApi, workspaceId)
  spannedScope("register default theme", body = FrontendWithFrontendClosure3x3())
  Frontend.logger.debug { "recovering layout" }
  val capturedLocalSettings = capturedLocalSettings()

  // The setting is stored as JSON text. Unparsable text, a non-primitive value and a non-string
  // primitive all end as null. For example, the text `"x"` in quotes gives a string primitive that
  // is kept, while `42` parses to a number primitive and is dropped by `takeIf`.
  val lastActiveApi = capturedLocalSettings
    ?.get("preferredRenderingApi")
    ?.let { runCatching { defaultJson.parseToJsonElement(it) }.getOrNull() as? JsonPrimitive }
    ?.takeIf { it.isString }

  val dockExit = coroutineContext[DockExit]
                 ?: throw IllegalArgumentException("no DockExit on coroutine context")
  val frontendAnalytics = FleetWorkspaceAnalytics(fusApi, workspaceId)

  // The logging MDC map is captured here so it can be handed to the frontend body; it is an empty
  // map when the context has no `MDCContext`.
  val frontendEnvContext = coroutineContext[MDCContext]?.contextMap ?: mapOf()

  // The startup theme is loaded in its own span before the quit handler is installed, so theme
  // loading failures surface before any window-manager registration.
  val startupTheme = span("loadStartupElnoviaTheme", block = FrontendWithFrontendThemeClosure3x1(this, editableThemesPath, selectedThemeState))

  // Every value gathered above, plus the latency reporter and stats (either may be null), goes
  // into the body closure. That closure runs only while the quit handler for `shipId` is
  // registered.
  withQuitHandler(root, kernel, dockExit, shipId,
                  FrontendWithFrontendClosure3x5(
                    coroutineContext[latencyReporterKey]?.value,
                    coroutineContext[latencyStatsKey]?.value,
                    startupTheme,
                    frontendAnalytics,
                    lastActiveApi,
                    fusApi,
                    skeleton,
                    selectedThemeState,
                    windowIdToReuse,
                    compositionLocals,
                    frontendEnvContext,
                    kernel,
                    localFsd,
                    shipParams,
                    shipScope,
                    shipId,
                    frontendHostId,
                    isRemote,
                    pluginsMode,
                    provideMarketplaceRepository,
                    recoverLayout,
                    performUntilStartupBarrierIsReleasedActivity,
                    persistShip,
                    root,
                    body
                  )
  )
}

/**
 * The supervisor's form of [withFrontend]: [watchForLayoutChanges] provides the marketplace repository, [warmUp] persists
 * the ship and [oneTimeLaunch] marks the frontend remote.
 */
suspend fun withFrontend(
  pluginsMode: PluginConfigResolutionMode,
  watchForLayoutChanges: Boolean,
  host: HostId,
  workspace: WorkspaceId,
  shipId: ShipId,
  shipParams: Any,
  localFsd: LocalFsd,
  skeleton: Skeleton,
  warmUp: Boolean,
  recoverLayout: Boolean,
  oneTimeLaunch: Boolean,
  body: suspend CoroutineScope.(Ship) -> Unit,
) = withFrontend(
  pluginsMode = pluginsMode,
  provideMarketplaceRepository = watchForLayoutChanges,
  frontendHostId = host,
  workspaceId = workspace,
  shipId = shipId,
  shipParams = shipParams,
  localFsd = localFsd,
  skeleton = skeleton,
  persistShip = warmUp,
  recoverLayout = recoverLayout,
  isRemote = oneTimeLaunch,
  body = body,
)

/**
 * Does nothing when no `StartupBarrier` is on the context. Otherwise the transaction completes
 * before `release()`, so coroutines waiting on the barrier resume after that change is in place.
 */
internal suspend fun scheduleStartupActivityRelease() {
  spannedScope("scheduleStartupActivityRelease") {
    coroutineContext[StartupBarrier]?.let {
      change(FrontendScheduleStartupActivityReleaseClosure2x1x1)
      it.release()
    }
  }
}

/**
 * The flow starts from an empty `TestTree` and is shared by the launched job and `body`. Because
 * this runs in `coroutineScope`, the function returns only after the launched job has finished or
 * been cancelled.
 */
internal suspend fun <T> withTestTree(
  testDataRegistry: Map<Long, WindowTestData>,
  body: suspend CoroutineScope.(MutableStateFlow<TestTree>) -> T,
): T = coroutineScope {
  val testTreeStateFlow = MutableStateFlow(TestTree(emptyMap()))
  val job = launch(block = FrontendWithTestTreeClosure2x1(testDataRegistry, testTreeStateFlow))
  job.use(FrontendWithTestTreeClosure2x2(body, testTreeStateFlow))
}

/**
 * The handler is keyed by `shipId.id` and removed in `finally`, so it is unregistered on normal
 * return, on an exception or on cancellation. It is also removed if `putQuitHandler` itself
 * throws.
 */
private suspend fun withQuitHandler(
  windowManager: WindowManager,
  transactor: Transactor,
  dockExit: DockExit,
  shipId: ShipId,
  f: suspend CoroutineScope.() -> Unit,
) {
  spannedScope("withQuitHandler") {
    try {
      val quitHandler = QuitHandler(dockExit)
      windowManager.putQuitHandler(shipId.id, FrontendWithQuitHandlerClosure2x1(transactor, quitHandler))
      f()
    }
    finally {
      windowManager.removeQuitHandler(shipId.id)
    }
  }
}

/**
 * `saveAllFiles` is in `finally`, so unsaved documents are saved whether `f` returns, throws or is
 * cancelled; an exception from `f` propagates after the save.
 */
internal suspend fun withDocumentAutosaver(f: suspend CoroutineScope.() -> Unit) {
  spannedScope("withDocumentAutosaver") {
    try {
      f()
    }
    finally {
      Frontend.logger.info { "Saving unsaved documents before shutting down" }
      saveAllFiles()
      Frontend.logger.info { "Saved all documents before shutting down" }
    }
  }
}

// Known trigger ids map to their CommonTrigger, anything else is treated as an action id.
internal fun parseStringToTrigger(ident: String): Trigger {
  // Entries are searched in declaration order, so if two `CommonTrigger` entries shared an id the
  // first would win. An empty or unknown string becomes `ActionId(ident)`.
  val alias = CommonTrigger.entries.firstOrNull { it.id == ident }
  return when (alias) {
    null -> ActionId(ident)
    else -> alias
  }
}

/**
 * Only forwards its arguments, in a different order, to `FrontendFrontendShipClosure`; the order
 * of the constructor's parameters is not the order of this function's.
 */
internal fun frontendShip(
  state: StateFlow<ShipState>,
  renderLoop: RenderLoop,
  windowManager: WindowManager,
  commandsScope: CoroutineScope,
  testDataRegistry: Map<Long, WindowTestData>,
  frontendTestDataFlow: Flow<TestTree>,
): Ship =
  FrontendFrontendShipClosure(testDataRegistry, frontendTestDataFlow, state, commandsScope, renderLoop, windowManager)

/**
 * The cast is checked only as far as `Map`, because generic types are erased. A missing key or a
 * non-map value gives an empty map, and mismatched key or value types would surface later as
 * `ClassCastException`.
 */
@Suppress("UNCHECKED_CAST")
fun Ship.testData(): Map<Long, WindowTestData> =
  meta[TEST_DATA_KEY] as? Map<Long, WindowTestData> ?: emptyMap()

/**
 * Takes the first key in the test data map's iteration order; throws `NoSuchElementException` when
 * the ship has no test data.
 */
fun Ship.mainWindowId(): Long = testData().keys.first()

/**
 * The extension `Ship.mainWindowId()` and this function both compile to a static method taking a
 * `Ship`, so without the distinct JVM name the two signatures would clash.
 */
@JvmName("mainWindowIdOf")
fun mainWindowId(ship: Ship): Long = ship.mainWindowId()

/**
 * Defaults to the main window, so calling it on a ship with no test data throws from
 * `mainWindowId()` rather than returning null; an unknown explicit id returns null.
 */
fun Ship.rootFocusNode(windowId: Long = mainWindowId()): FocusNode.Root? =
  testData()[windowId]?.rootFocusNode

/**
 * Hands `persistShip` and `body` to the scope closure; the span wraps the whole lifetime of that
 * scope.
 */
internal suspend fun withRunningState(persistShip: Boolean, body: suspend CoroutineScope.(StateFlow<ShipState>) -> Unit) = spannedScope("withRunningState") {
  withCoroutineScope(FrontendWithRunningStateClosure2x1(body, persistShip))
}

/**
 * Keys are added only when their source exists. List values are JSON arrays of strings, and each
 * path is joined with the default ", " separator, so a path with segments `a` and `b` becomes "a,
 * b". Open files come only from tabs that belong to a tab group and have a file address.
 */
internal fun runningState(persistShip: Boolean): ShipState =
  buildMap<String, String> {
    val workspaceEntity = currentWorkspace()
    workspaceEntity?.name?.let {
      put("name", it)
    }
    put("locations", defaultJson.encodeToString(ListSerializer(String.serializer()), SharedWorkspaceRootEntity.all().map {
      it.dirAddress.path.joinToString()
    }))
    put("openFiles", defaultJson.encodeToString(ListSerializer(String.serializer()), byEntityType(
      TabEntity::class).filter { it.tabGroup != null }.mapNotNull { it.fileAddress?.path?.joinToString() }))
    put("scratchNames", defaultJson.encodeToString(ListSerializer(String.serializer()), ScratchDocumentEntity.all().map { it.title }))

    // Workspace id, host, port and OS are written only when there is a current workspace. Host and
    // port also need a direct access address, and OS needs a filesystem entry for the workspace
    // host.
    workspaceEntity?.let {
      put("workspaceId", it.workspaceId.uid.id)
      it.directAccessAddress?.let {
        put("workspaceHost", it.ip)
        put("workspacePort", it.port.toString())
      }
      Filesystem.lookup(it.workspaceHostId)?.let {
        put("os", it.os.name)
      }
    }
    SupervisedShipStateEntity.singleOrNull()?.value?.let {
      put("supervisedShipParams", defaultJson.encodeToString(SupervisedShipParams.serializer(), it.shipParams))
      put("isHosted", currentUserIsHost().toString())
      put("supervisorName", it.supervisorName)
      put("hostName", it.hostName)
    }
    FrontendExistEntity.singleOrNull()?.let {
      it.creationTime?.let {
        put("creationTime", it.toString())
      }
      it.lastLoadedTime?.let {
        put("lastLoadedTime", it.toString())
      }
    }
    // The non-persistent marker is written only when persistence is off and no supervised ship
    // state exists, so a supervised ship never carries it even with `persistShip` false.
    if (!persistShip && SupervisedShipStateEntity.singleOrNull() == null) {
      put("NotPersistentKey", "true")
    }
  }.let {
    ShipState(it)
  }

/**
 * Does nothing when no window was focused last. Otherwise it suspends until that window has been
 * assigned an id, because the window cannot be brought to the front before then.
 */
internal suspend fun bringToFrontLastFocusedWindow(windowManager: WindowManager) {
  lastFocusedWindowOrNull()?.let { windowToFocus ->
    waitFor { windowToFocus.id != null }
    bringWindowToFront(windowToFocus, windowManager)
  }
}

fun ChangeScope.initAppEntities(
  shipParams: Any,
  shipScope: ShipScope,
  shipId: ShipId,
  frontendHostId: HostId,
  localServicesHostId: HostId,
) {
  // Creates one host entity for the local services host, labelled "local host", and the
  // application entity linking the frontend host to it.
  HostEntity.new {
    it[HostEntity.labelAttr] = "local host"
    it[HostEntity.hostIdAttr] = localServicesHostId
  }
  // the local host's settings file is this machine's: known before its file system is mirrored (a restored Settings tab reads it)
  publishSettingsLocation(localServicesHostId, topLevelSettingsFileProtocolPath())
  ApplicationEntity.new {
    it[ApplicationEntity.hostIdAttr] = frontendHostId
    it[ApplicationEntity.localServicesHostIdAttr] = localServicesHostId
  }
  // The frontend entity records the ship params and ship id; the dispose hook below uses the same
  // `shipId` to find the running ship.
  val frontendEntity = FrontendEntity.new {
    it[FrontendEntity.shipParamsAttr] = shipParams
    it[FrontendEntity.shipIdAttr] = shipId
  }
  // When the frontend entity is disposed within the FrontendPlugin scope, the matching running
  // ship, if still present, is shut down; a deleted frontend first saves the unsaved files, while the workspace is
  // still up.
  val frontendScope = findPluginScope(FrontendPlugin)
  frontendEntity.onDispose(frontendScope) {
    // Saving is skipped when the plugin scope is no longer active, for example when it is being
    // cancelled, but the ship lookup and shutdown below still run in that case.
    if (frontendScope.isActive) saveAllFiles()
    shipScope.ships.value[shipId]?.handle?.shutdown()
  }
}

/**
 * `testData()` reads the ship's `meta` under this key, so anything that stores test data must use
 * this exact string.
 */
const val TEST_DATA_KEY: String = "TestData"
const val FRONTEND_TEST_DATA_FLOW_KEY: String = "TestTreeFlow"
