/*
 * Connects running to the frontend: it installs run actions and workers, opens a run or terminal
 * tab for each top-level run request that wants a layout, and starts configurations. Starting goes
 * runConfigNode → fetchRunTask (chosen by config kind) → preprocessing → an optional
 * stop-and-rerun dialog → runTask. runTask then files the request in a shared change, wrapped in a
 * backend progress entry. Once a node exists, a coroutine in the plugin scope waits for a terminal
 * status and logs how the run ended and how long it took. getOrCreateConfigurationForDocument
 * first checks the run document's configs, then an existing provided config, and otherwise creates
 * a provided config for a task found in a document.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.cachedQuery
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupInCollection
import com.jetbrains.rhizomedb.lookupOne

import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendProgressState
import fleet.api.Directory
import fleet.api.FileDescriptor
import fleet.api.IOError
import fleet.api.LocationInFile
import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.api.isSuccess
import fleet.api.navigationRange
import fleet.common.log
import fleet.common.document.DocumentEntity
import fleet.common.document.documentIdOrFail
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.AttachApi
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.common.run.api.SharedRunNodeIdentity
import fleet.common.run.api.requestEntity
import fleet.common.run.api.withLocation
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.testTrees
import fleet.common.run.impl.ConfigurationComposition
import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.common.run.impl.TerminalOwnerEntity
import fleet.common.run.impl.configId
import fleet.common.services.DocumentServiceInfoEntity
import fleet.common.services.services
import fleet.common.topology.all
import fleet.common.topology.obtainServiceWithUglyWorkaround
import fleet.common.util.rebase
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.publishSharedLayoutWithTheSameUID
import fleet.frontend.layout.showAlertDialog
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.run.impl.RunConfigReports
import fleet.frontend.run.impl.RunPlugin
import fleet.frontend.run.impl.RunTabEntity
import fleet.frontend.run.impl.config.DocumentConfigEntryEntity
import fleet.frontend.run.impl.config.ParsingException
import fleet.frontend.run.impl.config.showNotification
import fleet.frontend.run.impl.config.toRunTask
import fleet.frontend.run.impl.survey.registerRunFunctionalityUsage
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import fleet.frontend.smartMode.runOrShowDialogIfIndexing
import fleet.frontend.ui.tabs.currentTabEntity
import fleet.frontend.user.currentUser
import fleet.frontend.user.currentUserOrNull
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.navigation.common.api.ViewTypeId
import fleet.navigation.frontend.api.TerminalId
import fleet.navigation.frontend.api.TerminalLocation
import fleet.navigation.frontend.api.terminalViewTypeId
import fleet.protocol.run.RunTask
import fleet.protocol.run.RunTaskCollectorApi
import fleet.protocol.run.TaskDescriptor
import fleet.rpc.client.RpcTimeoutException
import fleet.util.UID
import fleet.util.logging.logger

import kotlin.time.Duration.Companion.nanoseconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

/**
 * View type for run tabs; navigate pairs it with a RunLocation built from the node identity's id.
 */
val RunViewTypeId: ViewTypeId<RunLocation> = ViewTypeId("run")

/**
 * Resolves the focused tab's configuration, or gives null at the first missing link. The tab must
 * be a ViewEntity whose user entity is a RunTabEntity, its identity must have a latest root, and
 * that root must have a request.
 */
val ElnoviaContext.currentTabRunConfigEntity: RunConfigEntity?
  get() {
    val runNodeIdentity = (currentTabEntity as? ViewEntity<*>)?.userEntity.let { userEntity -> userEntity as? RunTabEntity }?.runNodeIdentity
    val runTaskRequestEntity = runNodeIdentity?.latestRoot?.requestEntity()
    return runTaskRequestEntity?.runConfigEntity
  }

/**
 * Two of these workers keep tabs in step with the database: one opens tabs for new requests, one
 * publishes shared run tab layouts.
 */
fun ContributionScope.runnerEntryPoint() {
  installRunActions()
  runTasks(RunnerRunnerEntryPointClosure)
  worker(::createLayoutForRunNodeEntities)
  worker { publishSharedLayoutWithTheSameUID(RunTabEntity) }
}

/**
 * Reactive query that reruns navigate for each request that newly matches. An explicit
 * activateRunTab decides first, and otherwise a request asks for a tab only when it is not hidden.
 */
internal suspend fun createLayoutForRunNodeEntities(): Unit {
  each<RunTaskRequestEntity>().filter {
      // Requests that ask for a run tab (a visible one asks unless it says otherwise) or have an output kind get a
      // layout; others stay headless.
      (it.activateRunTab ?: !it.isHidden) || it.outputKind != null
    }.mapNotNull {
      // Only root requests open a layout; a child request maps to null and is dropped, so nested
      // nodes share their root's tab.
      if (it.parent != null) null else it.sharedRunNodeIdentity
    }.launchOnEach {
      it.navigate()
    }
}

/**
 * Picks terminal or run view by the latest request's output kind. Focus follows activateRunTab
 * when set; otherwise the tab is focused only if the terminal has no owner or is owned by the
 * current user. For example, another user's terminal opens unfocused.
 */
internal suspend fun SharedRunNodeIdentity.navigate() {
  val requestEntity = latestRoot?.requestEntity()
  val activate = requestEntity?.activateRunTab ?: run {
    val owner = entity(TerminalOwnerEntity.terminalAttr, this)?.owner
    owner == null || owner == currentUserOrNull()
  }
  if (requestEntity?.outputKind != null) {
    // A terminal opened here already has its tab for this request; only others' runs get one now.
    if (entities(TerminalTabEntity.runTaskRequestEntityAttr, requestEntity).isNotEmpty()) return
    // The identity's key is reused as the terminal id, so the terminal view and the run identity
    // refer to the same UID.
    val terminalId = TerminalId(UID.fromString(key))
    val location = TerminalLocation.Ref(terminalId)
    navigate(terminalViewTypeId, location, ShowOpts(focus = activate, window = lastFocusedWindow()))
  } else {
    val runNodeId = deprecatedUid()
    val location = RunLocation(runNodeId)
    navigate(RunViewTypeId, location, ShowOpts(focus = activate, window = lastFocusedWindow()))
  }
}

/**
 * A parse error in a document-based config becomes a notification in the run plugin's scope and a
 * null result instead of propagating; unknown config kinds also give null.
 */
suspend fun RunConfigEntity.fetchRunTask(): RunTask? {
  return when (this) {
    is DocumentBasedRunConfigEntity ->
      try {
        parseRunTask()
      }
      catch (e: ParsingException) {
        val scope = findPluginScope(RunPlugin)
        e.showNotification(this, scope)
        null
      }
    is ProvidedRunConfigEntity -> fetchProvidedRunTask()
    is RunTaskConfigEntity -> runTask
    else -> null
  }
}

/**
 * Asks the first run task collector service of the config's project root for a task, and returns
 * null when there is none. Where to look depends on the rebased location: a whole document is
 * searched without an offset, a file location uses the start of its navigation range, and a
 * directory is searched by config name at the project root. Any other location yields a successful
 * null.
 */
private suspend fun ProvidedRunConfigEntity.fetchProvidedRunTask(): RunTask? {
  val actualLocation = location.rebase()
  val collectorService = services(RunTaskCollectorApi, sharedProjectRootEntity).firstOrNull()
                         ?: return null
  val runTimeOrTaskName = when (actualLocation) {
    is FileDescriptor.Document -> runCatching {
      collectorService.api.findRunTask(actualLocation.documentId, null)
    }
    is LocationInFile -> {
      val documentId = actualLocation.documentIdOrFail()
      val offset = actualLocation.navigationRange().first
      runCatching { collectorService.api.findRunTask(documentId, offset) }
    }
    is Directory -> {
      val projectRootId = sharedProjectRootEntity.id
      // A directory location must be the project root itself; otherwise require throws
      // IllegalArgumentException before any RPC.
      require(sharedProjectRootEntity.fileAddress == actualLocation.fileAddress) {
        "sharedProjectRootEntity.fileAddress != actualLocation.fileAddress"
      }
      runCatching { collectorService.api.findRunTaskByName(projectRootId, name) }
    }
    else -> Result.success(null)
  }
  // An RPC timeout yields null without rethrowing. Any other failure is rethrown by getOrThrow
  // inside runOrShowDialogIfIndexing, and a found task is retitled with the config's presentation
  // title.
  return when (runTimeOrTaskName.exceptionOrNull()) {
    is RpcTimeoutException -> change { }.let { null }
    else -> {
      val progressName = presentation().title
      runOrShowDialogIfIndexing(progressName) {
        runTimeOrTaskName.getOrThrow()?.copy(title = progressName)
      }
    }
  }
}

/**
 * Returns false when no task can be fetched, preprocessing rejects it, or the user declines to
 * stop a running instance; it returns true once the request has been handed to runTask.
 */
suspend fun runConfigNode(
  configEntity: RunConfigEntity,
  debug: Boolean = false,
  origin: RunOrigin = RunOrigin.OTHER,
  addToRecentRunConfigurations: Boolean? = null,
  defaultMeta: Map<String, String> = emptyMap(),
  additionalContextProvider: SharedChangeScope.(RunTaskRequestEntity) -> Unit = { }): Boolean = withEntities(configEntity) {
  // On a duplicate key the task's own meta wins, since the right operand of Map plus overrides:
  // defaults {a=1} with task meta {a=2} give a=2.
  val rawTask = configEntity.fetchRunTask() ?: return@withEntities false
  // assign meta key-values with higher priority to the ones that were initially given
  val taskWithMeta = rawTask.copy(meta = defaultMeta + rawTask.meta) ?: return@withEntities false

  val runTask = preprocessBeforeRunConfigNode(taskWithMeta, configEntity, debug, origin) ?: return@withEntities false
  // Only tasks that forbid parallel runs are checked, and only against this config's nodes in
  // RUNNING status. Cancelling or dismissing the dialog aborts, while confirming stops the config
  // before the new run starts.
  if (!runTask.allowParallelRun && configEntity.nodes.any { it.status == RunNodeStatus.RUNNING }) {
    showAlertDialog(
      title = "Stop and Rerun ‘${runTask.title}’",
      message = "‘${runTask.title}’ is not allowed to run in parallel. Do you want to stop the running one?",
      window = lastFocusedWindow(),
      actions = arrayOf(
        AlertDialogAction.Cancel("Cancel"),
        AlertDialogAction.Confirm("Stop and Rerun")
      )
    ).takeIf { it.type == AlertDialogActionType.Confirm } ?: return@withEntities false
    stopConfigNode(configEntity)
  }

  // An explicit caller choice wins, then the task type's visibility modifier, and otherwise the
  // run is added to recents.
  val actualAddToRecent = addToRecentRunConfigurations 
                          ?: runTask.type.visibilityModifier?.addToRecents(runTask) 
                          ?: true

  log(RunConfigReports.taskStartedEvent, debug, origin, runTask.type.id)
  registerRunFunctionalityUsage()
  // The task is bound to the config's single shared project root before it is requested.
  val inProject = runTask.withLocation(configEntity.singleSharedProjectRoot())

  runTask(inProject, debug, configEntity, actualAddToRecent, additionalContextProvider)
  return@withEntities true
}

/**
 * Does nothing unless exactly one AttachApi service is present, because singleOrNull gives null
 * for zero or several.
 */
private suspend fun runTask(
  runTask: RunTask,
  debug: Boolean = false, 
  configEntity: RunConfigEntity? = null,
  addToRecent: Boolean, 
  additionalContextProvider: SharedChangeScope.(RunTaskRequestEntity) -> Unit = { }) {
  val showTab = runTask.type.visibilityModifier?.showRunTab(runTask) ?: true
  all(AttachApi)
    .singleOrNull()
    ?.api
  ?: return 

  withRunProgress(runTask.title) {
    val startTime = System.nanoTime().nanoseconds
    // The request is made in a shared change with the current user read first; awaiting gives
    // either the created root node or an error.
    val runTaskRequest = change {
      val currentUser = currentUser()
      shared {
        requestRunTask(
          runConfigEntity = configEntity,
          currentUser = currentUser,
          debug = debug,
          task = runTask,
          activateRunTab = showTab,
          addToRecentRunConfigurations = addToRecent,
          contextProvider = additionalContextProvider)
      }
    }.await()
    val runNode = runTaskRequest.getOrNull()
    if (runNode != null) {
      (findPluginScope(RunPlugin) as CoroutineScope).launch {
        waitFor { !runNode.exists() || runNode.status.terminal }
        val type = when {
          !runNode.exists() -> RunConfigReports.RunConfigurationFinishType.UNKNOWN
          runNode.status == RunNodeStatus.STOPPED -> RunConfigReports.RunConfigurationFinishType.STOPPED
          runNode.status == RunNodeStatus.SUCCEED -> RunConfigReports.RunConfigurationFinishType.SUCCEED
          runNode.status == RunNodeStatus.FAILED -> RunConfigReports.RunConfigurationFinishType.FAILED
          else -> RunConfigReports.RunConfigurationFinishType.UNKNOWN
        }
        // Duration is measured from just before the request was made, so it includes request setup
        // as well as the run itself.
        log(RunConfigReports.taskFinishedEvent, type, (System.nanoTime().nanoseconds - startTime).inWholeMilliseconds, runTask.type.id)
      }
    } else {
      // No node came back, so the run is logged as never started, with the time spent on the
      // attempt.
      log(RunConfigReports.taskFinishedEvent, RunConfigReports.RunConfigurationFinishType.FAILED_TO_START, (System.nanoTime().nanoseconds - startTime).inWholeMilliseconds, runTask.type.id)
    }
    runTaskRequest
  }
}

/**
 * Stopping happens in a shared change, so it is applied to the shared run state and not just
 * locally.
 */
suspend fun stopConfigNode(selectedNode: RunConfigEntity) {
  change {
    shared { with(selectedNode) { stop() } }
  }
}

/**
 * Lookup order matters. A config in the document's run document is returned directly. If the
 * document is a run document but lacks the entry, the result is null with no fallback. Only when
 * no run document is known is a provided config reused or created.
 */
suspend fun getOrCreateConfigurationForDocument(
  taskDescriptor: TaskDescriptor,
  document: DocumentEntity,
  location: LocationInFile,
): RunConfigEntity? {
  val clientRunConfig = when (val result = lookupDocumentBasedRunConfig(document, taskDescriptor)) {
    is DocumentBasedLookupResult.Success -> return result.config
    is DocumentBasedLookupResult.NotFoundInDocument -> return null
    is DocumentBasedLookupResult.NoKnownRunJsonDocument -> {
      lookupProvidedRunConfig(document, taskDescriptor)
    }
  }
  // A provided config found by name is reused only if its type and rebased location also match;
  // otherwise a new one is created below.
  if (clientRunConfig != null && clientRunConfig.type == taskDescriptor.type && clientRunConfig.location.rebase() == location) {
    return clientRunConfig
  }
  // Creation needs at least one service registered for this document that offers
  // RunTaskCollectorApi; otherwise a warning is logged and null returned.
  val noProjectRoot = entities(DocumentServiceInfoEntity.documentEntityAttr, document).none {
    obtainServiceWithUglyWorkaround(it.serviceProviderEntity, RunTaskCollectorApi) != null
  }
  if (noProjectRoot) {
    logger.warn { "Failed to obtain provided run configuration - project root missing?" }
    return null
  }

  val providedRunConfigEntity = change {
    shared {
      createProvidedRunConfig(document, taskDescriptor, location)
    }
  }
  return providedRunConfigEntity
}

/**
 * An entry matches only when both name and type equal the descriptor's; the first match among the
 * group's configs wins.
 */
private fun lookupDocumentBasedRunConfig(document: DocumentEntity, taskDescriptor: TaskDescriptor): DocumentBasedLookupResult {
  val runConfigDocEntity = entity(RunConfigDocumentEntity.documentAttr, document)
                           ?: return DocumentBasedLookupResult.NoKnownRunJsonDocument
  val config = runConfigDocEntity.lookupOne(DocumentBasedRunConfigGroupEntity::runDocument)
                 ?.configs()
                 ?.find {
                   it.name == taskDescriptor.name &&
                   it.type == taskDescriptor.type
                 }
               ?: return DocumentBasedLookupResult.NotFoundInDocument
  return DocumentBasedLookupResult.Success(config)
}

/**
 * Separates "no run document" (the caller may fall back to provided configs) from "run document
 * without this entry" (the caller returns null).
 */
private sealed interface DocumentBasedLookupResult {
  object NoKnownRunJsonDocument : DocumentBasedLookupResult
  object NotFoundInDocument : DocumentBasedLookupResult
  class Success(val config: RunConfigEntity) : DocumentBasedLookupResult
}

/**
 * Scans compositions owned by the anchor for a provided config with the descriptor's name; the
 * type is not compared here, as the caller checks type and location.
 */
private fun lookupProvidedRunConfig(anchor: Entity, taskDescriptor: TaskDescriptor): ProvidedRunConfigEntity? {
  val runConfig = entities(ConfigurationComposition.ownerAttr, anchor).find {
    it.runConfiguration.name == taskDescriptor.name && it.runConfiguration is ProvidedRunConfigEntity
  }?.runConfiguration
  return (runConfig as? ProvidedRunConfigEntity)
}

/**
 * Registers a RUNNING progress entry before body runs, then completes or fails it depending on the
 * result. Being inline, the body may call suspend functions despite its plain function type.
 */
private suspend inline fun withRunProgress(title: String, body: () -> RpcResult<RunNodeEntity, IOError>) {
  val progress = BackendProgress(
    BackendProgressId(UID.random()),
    "Running $title",
    "",
    "",
    BackendProgressState.RUNNING,
    false,
    true,
    null)
  val runProgressEntity = change {
    withRunProgressEntity(progress)
  }
  val result = body()
  result.getOrNull()
  if (result.isSuccess) {
    change {
      completeRunProgress(runProgressEntity, result)
    }
  }
  else {
    // A non-success result is expected to carry an error, which is passed on with the title to
    // fail the progress entry.
    val error = result.errorOrNull()!!
    change {
      failRunProgress(runProgressEntity, error, title)
    }
  }
}
