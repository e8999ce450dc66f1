/*
 * Creates terminal tab entities and ties them to their run task requests. A tab and its request
 * are made in one database change, then a saga follows the request's outcome and run node, and a
 * dispose hook can be attached. Shell terminals get a run task with terminal environment variables
 * and a cursor shape in its meta, passed through the ordered preprocessors before the tab is
 * created. Workers publish the shared layout and keep tooltips updated, and a new workspace gets a
 * one-time marker plus a worker that may open a terminal at its root.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.exec.CursorShape
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.settings.querySettingsKey
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.publishSharedLayoutWithTheSameUID
import fleet.frontend.navigation.navigate
import fleet.frontend.run.api.terminal.RunTerminalPreprocessorEntity
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.profile.terminalProfilerWorker
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.onDispose
import fleet.kernel.plugins.waitForPlugins
import fleet.kernel.plugins.worker
import fleet.kernel.queryAsFlow
import fleet.kernel.saga
import fleet.kernel.waitFor
import fleet.kernel.waitForNotNull
import fleet.kernel.waitForNotNullWithTimeout
import fleet.navigation.frontend.api.Profile
import fleet.navigation.frontend.api.TerminalId
import fleet.navigation.frontend.api.TerminalLocation
import fleet.navigation.frontend.api.terminalViewTypeId
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.tracing.spannedScope
import fleet.util.UID
import fleet.util.async.catching
import fleet.util.logging.KLogger
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import elnovia.ui.components.editor.CaretRenderers
import kotlin.time.Duration.Companion.seconds

private val logger: KLogger by lazy(TerminalTabEntityLoggerClosure2)

private const val EARLY_TERMINATION_TERMINAL_TIMEOUT: Long = 3_000

/**
 * Creates a new [TerminalTabEntity] for the request built by [requestProvider].
 */
suspend fun createTerminalTabEntity(
  pluginScope: PluginScope,
  terminalId: TerminalId,
  profile: Profile?,
  attachTabLifecycle: Boolean = true,
  requestProvider: ChangeScope.() -> RunTaskRequestEntity,
): TerminalTabEntity {
  // The request and the tab are built in the same change, so a tab never exists without its
  // request; the pair is returned so the request can be used after the change.
  val (request, terminalTab) = change {
    val request = requestProvider()
    // Command-line tasks get the tooltip "Terminal [J]" and any other task type gets "Terminal";
    // this is only the starting value, since the tooltip worker can later replace it.
    val displayName = if (request.runTask.type == CommandLineTask.TYPE) "Terminal [J]" else "Terminal"
    request to new(TerminalTabEntity) {
      it[TerminalTabEntity.ownerAttr] = request.requestor
      it[TerminalTabEntity.runTaskRequestEntityAttr] = request
      it[TerminalTabEntity.tooltipTextAttr] = displayName
      it[TerminalTabEntity.profileAttr] = profile
      it[TerminalTabEntity.hasErrorAttr] = false
      it[TerminalTabEntity.terminalLayoutIdAttr] = terminalId
    }
  }

  // With attachTabLifecycle false, no dispose handler is registered, so whatever the closure does
  // on disposal is left to the caller.
  if (attachTabLifecycle) {
    onDispose(terminalTab, pluginScope) {
      pluginScope.changeAsync(TerminalTabEntityCreateTerminalTabEntityClosure3x1x1(request))
    }
  }

  // Runs whether or not the dispose hook was attached, so error and run node tracking apply to
  // every tab created here.
  attachRunNodeStateOnceCreated(terminalTab, request, pluginScope)

  return terminalTab
}

/**
 * Starts three workers: shared layout publishing for terminal tabs, the worker in the closure, and
 * the profiler worker.
 */
fun ContributionScope.startTerminalWorkers() {
  worker {
    publishSharedLayoutWithTheSameUID(TerminalTabEntity)
  }
  worker(TerminalTabEntityStartTerminalWorkersClosure2)
  terminalProfilerWorker()
}

/**
 * Each TerminalTabEntity gets its own coroutine that collects the query's non-null values and
 * hands each one to the second closure; null results are dropped.
 */
internal suspend fun updateTerminalTooltipText() {
  launchOnEachEntity(TerminalTabEntity) { terminalEntity ->
    queryAsFlow(TerminalTabEntityUpdateTerminalTooltipTextClosure2x1(terminalEntity)).filterNotNull()
      .collect(TerminalTabEntityUpdateTerminalTooltipTextClosure2x2(terminalEntity))
  }
}

/**
 * Starts a shell terminal in [workingDirectory] with the given [profile] and creates its [TerminalTabEntity].
 */
internal suspend fun TerminalTool.createShellTerminalEntity(workingDirectory: FileAddress, profile: Profile, pluginScope: PluginScope): TerminalTabEntity = spannedScope("launch terminal") {
  logger.debug { "Starting terminal at $workingDirectory" }

  waitForPlugins()


  // Suspends until the check for this working directory yields a non-null value, or fails when the
  // timeout elapses.
  waitForNotNullWithTimeout { TerminalTabEntityCreateShellTerminalEntityClosure2x2(workingDirectory)() }

  logger.debug { "ExecService for terminal found" }

  // A null run task aborts with an error naming the terminal program and the directory.
  val task = createTerminalRunTask(workingDirectory, profile) ?: error("$terminalProgram made no run task for $workingDirectory")
  logger.debug { "Terminal tool created run task: $task" }

  // TERM_PROGRAM and TERM_PROGRAM_VERSION are put in first, so values for those keys in the task's
  // own environment override them.
  val extraEnvs = HashMap<String, String>().also {
    it["TERM_PROGRAM"] = terminalProgram
    it["TERM_PROGRAM_VERSION"] = terminalVersion
    it.putAll(task.environment)
  }
  // If the terminal caret setting equals its default, the editor caret shape is used instead.
  // Otherwise the setting is parsed with valueOf, which throws for a name that is not a
  // CaretRenderers constant. The shape is stored as JSON.
  val caretShape = Json.encodeToString(CursorShape.serializer(), querySettingsKey(terminalCaretShape).let {
    val caretShape = if (it == terminalCaretShape.defaultValue) {
      querySettingsKey(EditorRenderingSettingsKeys.caretShape)
    } else {
      CaretRenderers.valueOf(querySettingsKey(terminalCaretShape))
    }
    caretShape.toCursorShape()
  })
  // Map addition lets the new DEFAULT_CURSOR_SHAPE entry replace any value the task's meta already
  // had under that key.
  val taskWithExtraEnvs = task.copy(environment = extraEnvs, meta = task.meta + mapOf("DEFAULT_CURSOR_SHAPE" to caretShape))

  val runTask = runPreprocessors(taskWithExtraEnvs)
  logger.debug { "prepared the run task for the terminal (runTask: $runTask)" }

  // Each shell terminal gets a fresh random id.
  val terminalId = TerminalId(UID.random())
  createTerminalTabEntity(pluginScope, terminalId, profile,
                          requestProvider = TerminalTabEntityCreateShellTerminalEntityClosure2x5(runTask, this@createShellTerminalEntity))
}

internal suspend fun attachRunNodeStateOnceCreated(terminalEntity: TerminalTabEntity, request: RunTaskRequestEntity, pluginScope: PluginScope) {
  // The saga first waits for the request's condition. It then marks the tab through the closure if
  // the request has an error, and finally, if a run node exists, starts a nested saga on that
  // node.
  pluginScope.saga(request) {
    waitFor(TerminalTabEntityAttachRunNodeStateOnceCreatedClosure2x1(request))
    if (request.error != null) {
      change(TerminalTabEntityAttachRunNodeStateOnceCreatedClosure2x2(terminalEntity))
    }
    request.runNodeEntity?.run {
      pluginScope.saga(this) {
        TerminalTabEntityAttachRunNodeStateOnceCreatedClosure2x3x1(this@run, terminalEntity)(this)
      }
    }
  }
}

/**
 * Vertical and VerticalThin both map to BEAM. Because the when is used as a value, any new
 * CaretRenderers constant must be added here.
 */
private fun CaretRenderers.toCursorShape() =
  when (this) {
    CaretRenderers.Underline -> CursorShape.UNDERLINE
    CaretRenderers.Block -> CursorShape.BLOCK
    CaretRenderers.Outline -> CursorShape.HOLLOW_BLOCK
    CaretRenderers.Vertical -> CursorShape.BEAM
    CaretRenderers.VerticalThin -> CursorShape.BEAM
  }

/**
 * Preprocessors run in ascending order, with a null order counted as 0; orders null, -1 and 2 run
 * as -1, null, 2. Each one gets the previous result and one second to finish.
 */
private suspend fun runPreprocessors(initialConfig: RunTask): RunTask {
  val preprocessors = RunTerminalPreprocessorEntity.all()
  logger.debug { "Preprocess run task $initialConfig with $preprocessors" }
  return RunTerminalPreprocessorEntity.all().sortedBy { it.order ?: 0 }.fold(initialConfig) { config, preprocessor ->
    val next = catching { withTimeoutOrNull(1.seconds, TerminalTabEntityRunPreprocessorsNextClosure4x1x1(preprocessor, config)) }
      .getOrElse {
        logger.error(it, "Cannot preprocess terminal task")
        config
      }
    // withTimeoutOrNull yields null on timeout, and that preprocessor's step is then skipped the
    // same way.
    next ?: run {
      logger.error { "$preprocessor too slow" }
      config
    }
  }
}

/**
 * Matches the path name when ProtocolPath can parse the program for os, or else the whole program
 * string. Matching is exact and case-sensitive, so "PWSH.EXE" gives OTHER.
 */
fun CommandLineTask.shellName(os: Os): ShellName = when (ProtocolPath.ofOrNull(this.program, os)?.name ?: this.program) {
  "sh" -> ShellName.sh
  "bash" -> ShellName.bash
  "fish" -> ShellName.fish
  "pwsh.exe" -> ShellName.pwsh
  "powershell.exe" -> ShellName.pwsh
  "pwsh" -> ShellName.pwsh
  "csh" -> ShellName.csh
  "zsh" -> ShellName.zsh
  else -> ShellName.OTHER
}

fun ContributionScope.initializeTerminalForNewWorkspace() {
  // The marker entity is stored durably in frontend storage, so the worker below is only set up
  // when no marker exists yet.
  val isNotInitialized = TerminalInitializedEntity.all().isEmpty()

  if (isNotInitialized) {
    new(TerminalInitializedEntity) {
      it[Durable.storageKeyAttr] = frontendDbStorageKey
    }

    worker("Open Terminal in new workspace") {
      // The workspace root is awaited before the setting is read; with launchTerminalOnOpen off,
      // the worker ends without opening anything.
      val workspaceRootAddress: FileAddress = waitForNotNull(TerminalTabEntityInitializeTerminalForNewWorkspaceWorkspaceRootAddressClosure2x1)

      if (!querySettingsKey(launchTerminalOnOpen)) return@worker
      val winId = waitForNotNull(TerminalTabEntityInitializeTerminalForNewWorkspaceWindowClosure2x1)

      // Opens a new terminal at the workspace root in the awaited window.
      navigate(terminalViewTypeId, TerminalLocation.New(workspaceRootAddress), ShowOpts(window = winId))
    }
  }
}
