/*
 * Runs smart mode backends by project root tag. A contribution creates a controller entity and a
 * worker that keeps the controller's active hosts in step with the active shared project roots
 * while it runs backends. Helpers gather backend requirements from plugin metadata, schedule
 * restarts by updating a host's restart stamp, find controllers by service kind, order stop
 * interceptors by priority and fold every controller's state into one status.
 */
package fleet.plugins.smartMode.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entities
import fleet.api.BackendServiceApi
import fleet.api.HostId
import fleet.bundles.PluginName
import fleet.common.currentWorkspaceOrDie
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.common.smartMode.SmartModeState
import fleet.common.topology.Service
import fleet.common.topology.meta
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.workerWithGracefulShutdown
import fleet.kernel.queryAsFlow
import fleet.plugins.smartMode.protocol.BackendKind
import fleet.plugins.smartMode.protocol.BackendPluginReference
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.util.async.async
import fleet.util.async.resource
import fleet.util.async.use
import fleet.util.update
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.collections.immutable.persistentHashMapOf

internal object SmartModeWorker {
  val logger: KLogger = KLoggers.logger(SmartModeWorker::class)
}

/**
 * Interceptors registered under this label apply to every backend, because stopInterceptors adds
 * them to each label's own list.
 */
private const val ALL_BACKENDS_ROOT_TAG = "All backends"

// Maps a backend kind to the root tag label of its controller
private val hackyKindToRootNameMapping: Map<String, String> = mapOf(
  "intellij" to "intellij",
  "LSP: rust-analyzer" to "rust",
  "??" to "resharper-content-root",
  "LSP: clangd" to "clangd",
  "LSP: terraform-ls" to "terraform",
)

fun ContributionScope.backendController(
  pluginScope: PluginScope,
  rootTagLabel: String,
  controller: BackendController,
) {
  // A new controller starts OFF with no active hosts, and requestBackendsForActiveProjectRoots
  // fills the hosts in.
  val controllerEntity = new(BackendControllerEntity) {
    it[BackendControllerEntity.rootTagLabelAttr] = rootTagLabel
    it[BackendControllerEntity.smartModeStateAttr] = SmartModeState.OFF
    it[BackendControllerEntity.activeHostsAttr] = persistentHashMapOf()
  }
  workerWithGracefulShutdown("smart mode worker $rootTagLabel") { workerCc ->
    SmartModeWorker.logger.info { "Running for $controller ($rootTagLabel)" }
    val workspace = currentWorkspaceOrDie()
    val requestBackendsForActiveProjectRoots = launch(
      block = SmartModeWorkerBackendControllerRequestBackendsForActiveProjectRootsClosure1x1(controllerEntity, rootTagLabel)
    )
    // Started asynchronously so that running backends goes on beside host tracking. The closure
    // below receives it with the worker's handle and the controller.
    val runBackendsForEveryHost = resource(
      SmartModeWorkerBackendControllerRunBackendsForEveryHostClosure1x1(controllerEntity, workspace, rootTagLabel, controller)
    ).async()
    requestBackendsForActiveProjectRoots.use(
      SmartModeWorkerBackendControllerClosure1x2(runBackendsForEveryHost, workerCc, controller)
    )
  }
}

/**
 * Decodes each error-free plugin's metadata for this backend kind as JSON requirements and merges
 * their plugin references. It also returns the names of plugins whose metadata decoded.
 */
fun collectBackendRequirements(
  backendKind: BackendKind
): Pair<BackendRequirements, List<PluginName>> {
  val json = Json(builderAction = SmartModeWorkerCollectBackendRequirementsJsonClosure)
  val marketplaceComparator = compareBy<BackendPluginReference.Marketplace, String?>(
    SmartModeWorkerCollectBackendRequirementsMarketplaceComparatorClosure
  ) { it.version }
  val pluginsWithBackends = mutableListOf<PluginName>()
  val (marketplacePlugins, intrinsicPlugins) = LoadedPluginEntity.all().filter {
    it.error == null
  }.flatMap { plugin ->
    val pluginName = plugin.pluginName.name
    // A plugin with no entry for this kind adds nothing and is not listed.
    val serializedRequirements = plugin.plugin.meta[requirementsMetaKey(backendKind)] ?: return@flatMap emptyList()
    // A parse failure is logged and adds no references. A success lists the plugin even when its
    // reference list is empty.
    val requirements = runCatching { json.decodeFromString(BackendRequirements.serializer(), serializedRequirements) }
      .onFailure {
        SmartModeWorker.logger.error(it) { "Failed to parse backend requirements for plugin $pluginName from meta value: $serializedRequirements" }
      }.onSuccess {
        pluginsWithBackends.add(plugin.pluginName)
      }
    requirements.getOrNull()?.pluginReferences ?: emptyList()
  }.partition { it is BackendPluginReference.Marketplace }
  // The set drops duplicate intrinsic references. Marketplace references are grouped by id and
  // only the comparator's greatest in each group is kept, so two references with one id yield one.
  return buildSet {
    addAll(intrinsicPlugins)
    // keep only the highest version of each marketplace plugin
    addAll(
      marketplacePlugins.filterIsInstance<BackendPluginReference.Marketplace>()
        .groupBy { it.id }
        .map { it.value.maxWith(marketplaceComparator) }
    )
  }.let {
    BackendRequirements(it)
  } to pluginsWithBackends
}

/**
 * On every change to the hosts of active roots with this label, writes an updated host map back in
 * one change.
 */
internal suspend fun requestBackendsForActiveProjectRoots(
  backendController: BackendControllerEntity,
  rootTagLabel: String,
) {
  queryAsFlow {
    SharedProjectRootEntity.all().filter {
      it.isActive && it.tag.label == rootTagLabel
    }.map {
      it.fileAddress.hostId
    }.toSet()
  }.collect { hostsIds ->
    val actualActiveHosts = backendController.activeHosts.toMutableMap()
    // For example, with active hosts {A, B} and roots on {B, C}, C is added with RestartStamp(0),
    // A is removed and B keeps its stamp.
    val toRestart = hostsIds - backendController.activeHosts.keys
    toRestart.forEach {
      actualActiveHosts[it] = RestartStamp(0)
    }
    (backendController.activeHosts.keys - hostsIds).forEach {
      actualActiveHosts.remove(it)
    }
    change(SmartModeWorkerRequestBackendsForActiveProjectRootsClosure3x1(backendController, actualActiveHosts))
  }
}

/**
 * Returns null and changes nothing when no controller has this label.
 */
fun ChangeScope.scheduleRestart(label: String, hostId: HostId): Unit? =
  entity(BackendControllerEntity.rootTagLabelAttr, label)?.let { controller ->
    scheduleRestart(controller, hostId)
  }

/**
 * Stores the result of updating this host's entry through the closure back into the controller's
 * attribute.
 */
fun ChangeScope.scheduleRestart(controller: BackendControllerEntity, hostId: HostId) {
  controller[BackendControllerEntity.activeHostsAttr] =
    controller.activeHosts.update(hostId, SmartModeWorkerScheduleRestartClosure2)
}

/**
 * Returns only after all three child jobs finish, since coroutineScope waits for its children.
 */
internal suspend fun smartModeWorker() {
  coroutineScope {
    launch(block = SmartModeWorkerSmartModeWorkerClosure2x1())
    launch(block = SmartModeWorkerSmartModeWorkerClosure2x2())
    launch(block = SmartModeWorkerSmartModeWorkerClosure2x3())
  }
}

/**
 * Null when the kind has no mapped label or when no controller carries that label.
 */
internal fun findControllerByService(service: Service<BackendServiceApi>): BackendControllerEntity? {
  hackyKindToRootNameMapping[service.meta.kind]?.let {
    return entity(BackendControllerEntity.rootTagLabelAttr, it)
  }
  return null
}

fun ContributionScope.restartBackendInterceptor(
  interceptor: StopBackendInterceptor,
  priority: Int = 0,
  backendRootTagLabel: String? = ALL_BACKENDS_ROOT_TAG,
) {
  new(StopBackendInterceptorEntity) {
    it[StopBackendInterceptorEntity.backendRootTagLabelAttr] = backendRootTagLabel
    it[StopBackendInterceptorEntity.interceptorAttr] = interceptor
    it[StopBackendInterceptorEntity.priorityAttr] = priority
  }
}

/**
 * Label-specific interceptors are listed first, so the stable sort keeps them ahead of
 * all-backends interceptors at equal priority.
 */
fun stopInterceptors(backendRootTagLabel: String) =
  (StopBackendInterceptorEntity.backendRootTagLabelAttr.entities(backendRootTagLabel) +
   StopBackendInterceptorEntity.backendRootTagLabelAttr.entities(ALL_BACKENDS_ROOT_TAG))
    .sortedByDescending { it.priority }
    .map { it.interceptor }

internal fun BackendState.getMaybeRunning(): BackendState.Running? =
  when (this) {
    is BackendState.Running -> this
    else -> null
  }

/**
 * Picks the first state present in the order STARTING, RUNNING, STOPPING, IDLE. For example,
 * RUNNING and STARTING give STARTING, and no controllers at all give OFF.
 */
internal fun computeSmartModeStatus(): SmartModeState {
  val allStates = BackendControllerEntity.all().map { it.smartModeState }
  return when {
    allStates.any { it == SmartModeState.STARTING } -> SmartModeState.STARTING
    allStates.any { it == SmartModeState.RUNNING } -> SmartModeState.RUNNING
    allStates.any { it == SmartModeState.STOPPING } -> SmartModeState.STOPPING
    allStates.any { it == SmartModeState.IDLE } -> SmartModeState.IDLE
    else -> SmartModeState.OFF
  }
}
