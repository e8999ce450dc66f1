/*
 * Launches run tasks as a dependency tree: each task's dependencies are launched first,
 * recursively, then the task itself is preprocessed, handed to the first launcher that returns
 * output for its type, passed through output processors and published. A set of successor tasks is
 * carried down the recursion so that a task depending on itself fails fast. Output goes to the
 * highest-priority publisher that accepts it, or else to a standard output entity. The file also
 * registers presenters for provided run configurations, runs a worker that applies them to
 * matching configurations, and creates Smart Mode problem entities for restart or stop requests.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.entities
import fleet.api.HostId
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunConfigPresentation
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.location
import fleet.common.run.api.withLocation
import fleet.kernel.change
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.each
import fleet.kernel.rete.join
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.mapNotNull
import fleet.kernel.rete.on
import fleet.kernel.rete.collect
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.emptyProblemData
import fleet.plugins.smartMode.common.withDescriptor
import fleet.plugins.smartMode.common.withExtendedTitle
import fleet.plugins.smartMode.common.withHost
import fleet.plugins.smartMode.common.withRestartRequiredRootTag
import fleet.plugins.smartMode.common.withStopRequestedRootTag
import fleet.plugins.smartMode.common.withTitle
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.util.async.withSupervisor
import fleet.util.logging.KLogger
import fleet.workspace.run.api.ALL_RUN_CONFIGURATIONS
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.workspace.run.api.StandardOutputEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope

private val runLogger: KLogger by lazy(RunLoggerClosure2)

/**
 * The caller gets the run node as soon as the tree is launched; waiting for completion runs in a
 * saga on pluginScope tied to that node.
 */
suspend fun runTask(runTask: RunTask, pluginScope: PluginScope): RunNodeEntity {
  val runningTask = doRunTask(runTask, successors = setOf(), pluginScope)
  val runNodeEntity = runningTask.runNodeEntity
  saga(pluginScope, runNodeEntity) {
    runningTask.waitForTaskAndComplete()
  }
  return runNodeEntity
}

private suspend fun doRunTask(runTask: RunTask,
                              successors: Set<RunTask>,
                              pluginScope: PluginScope): RunningTask {
  if (runLogger.isDebugEnabled) runLogger.debug("Running $runTask")
  // successors holds every task on the path above this one, so a repeat means a cycle: if A
  // depends on B and B on A, doRunTask(A, {}) calls doRunTask(B, {A}), which calls doRunTask(A,
  // {A, B}) and fails here.
  check(!successors.contains(runTask)) { "Cannot run task '${runTask.title}' because it depends on itself" }
  // A dependency with no location inherits the parent's location; toSet also drops duplicate
  // dependencies.
  val dependencies = runTask.dependencies.map { if (it.location() == null) it.withLocation(runTask.location()) else it }.toSet()
  // One launcher per dependency, with the task's own launch appended last, so launchSequentially
  // receives dependencies before the task.
  val launchers = dependencies.map { task ->
    suspend { doRunTask(task, successors + setOf(runTask), pluginScope) }
  } + suspend {
    // successors is passed without runTask here; launchSingleTask adds the unprocessed task itself
    // when it launches new dependencies.
    launchSingleTask(runTask, successors, pluginScope)
  }
  val runningTask = launchSequentially(launchers, runTask, pluginScope)
  return runningTask
}

private suspend fun launchSingleTask(notProcessedTask: RunTask, successors: Set<RunTask>, pluginScope: PluginScope): RunningTask {
  val actualTask = preprocess(notProcessedTask)
  // dependencies introduced by preprocessors have to be launched before the task itself
  val addedDependenciesDuringPreprocess = actualTask.dependencies - notProcessedTask.dependencies.toSet()
  if (addedDependenciesDuringPreprocess.isNotEmpty()) {
    val launchers = addedDependenciesDuringPreprocess.map { task ->
      suspend { doRunTask(task, successors + setOf(notProcessedTask), pluginScope) }
    } + suspend {
      launchTask(actualTask, pluginScope)
    }
    val runningTask = launchSequentially(launchers, actualTask, pluginScope)
    return runningTask
  }
  else {
    return launchTask(actualTask, pluginScope)
  }
}

private suspend fun launchTask(runTask: RunTask, pluginScope: PluginScope): SingleRunningTask {
  val runOutput = run {
    var output: RunOutput? = null
    // Launchers registered for the task type are tried in turn and the first non-null output wins;
    // if none is registered or all return null, an error is thrown.
    for (launcher in RunTaskLauncher.typeAttr.entities(runTask.type)) {
      if (runLogger.isDebugEnabled) runLogger.debug("$launcher launches $runTask")
      output = launcher.launch(runTask)
      if (output != null) {
        break
      }
    }
    output
  } ?: error("Cannot find launcher for ${runTask.type}")

  val (result, outputProcessorJobs) = processOutput(runOutput, runTask)

  publishOutput(result, pluginScope)
  // The processors' completion jobs are kept with the running task so its completion can account
  // for them.
  return SingleRunningTask(runTask, runOutput.runNodeEntity, outputProcessorJobs)
}

private suspend fun processOutput(runOutput: RunOutput, runTask: RunTask): Pair<RunOutput, List<Job>> {
  var resultOutput: RunOutput = runOutput
  val completionJobs = mutableListOf<Job>()
  // Type-specific processors run before those registered for all configurations; each group is
  // sorted by order ascending with null counted as 0, so orders 5 and null run as null then 5.
  val processors = RunTaskOutputProcessor.typeAttr.entities(runTask.type).sortedBy { it.order ?: 0 } +
                   RunTaskOutputProcessor.typeAttr.entities(ALL_RUN_CONFIGURATIONS).sortedBy { it.order ?: 0 }
  for (processor in processors) {
    if (runLogger.isDebugEnabled) runLogger.debug("Applying $processor to $resultOutput")
    // Each processor receives the output produced by the previous one; only the last output is
    // returned, while every non-null completion job is collected.
    val processorResult = processor.processOutput(runTask, resultOutput)
    processorResult.completionJob?.let { completionJobs.add(it) }
    resultOutput = processorResult.newOutput
  }
  return resultOutput to completionJobs
}

private suspend fun preprocess(runTask: RunTask): RunTask {
  var currentRunTask = runTask
  // Same ordering as output processors: type-specific first, then those for all configurations,
  // each by order with null as 0.
  val preprocessors = RunTaskPreprocessor.typeAttr.entities(runTask.type).sortedBy { it.order ?: 0 } +
                      RunTaskPreprocessor.typeAttr.entities(ALL_RUN_CONFIGURATIONS).sortedBy { it.order ?: 0 }
  for (preprocessor in preprocessors) {
    if (runLogger.isDebugEnabled) runLogger.debug("Applying $preprocessor to ${runTask.type}")
    currentRunTask = preprocessor.preprocess(currentRunTask)
  }
  // The original location is reapplied so the returned task keeps it whatever the preprocessors
  // returned.
  return currentRunTask.withLocation(runTask.location())
}

suspend fun publishOutput(output: RunOutput, scope: CoroutineScope) {
  // Publishers are tried from highest priority down and the first non-null result ends publishing.
  for (publisherEntity in OutputPublisherEntity.all().sortedByDescending { it.priority }) {
    val publisher = publisherEntity.publisher
    val result = publisher.publishOutput(output)
    if (result != null) {
      return
    }
  }
  // Fallback path, reached when no publisher exists or all returned null: stdin is closed and a
  // standard output entity is created for the run node.
  output.execApiProcess.stdin.close()
  val standardOutputEntity = change {
    StandardOutputEntity(output.runNodeEntity)
  }
  // The saga is tied to the new standard output entity and runs the output-handling closure inside
  // its own coroutine scope.
  saga(scope, standardOutputEntity) {
    coroutineScope(RunPublishOutputClosure3x1(output, standardOutputEntity))
  }
}

@Suppress("OPT_IN_USAGE")
internal suspend fun runner(pluginScope: PluginScope) {
  // Each run task request is collected under a supervisor that is passed on to the handling
  // closure.
  withSupervisor { supervisor ->
    RunTaskRequestEntity.each().collect(RunRunnerClosure2x1(supervisor, pluginScope))
  }
}

@ContributionPoint
fun ContributionScope.providedRunConfigPresentation(
  taskType: TaskType,
  f: (ProvidedRunConfigEntity) -> RunConfigPresentation,
) {
  // Stores the task type and presentation function as an entity so the presentation worker can
  // match it against provided configurations.
  new(ProvidedConfigPresenterEntity) {
    it[ProvidedConfigPresenterEntity.taskTypeAttr] = taskType
    it[ProvidedConfigPresenterEntity.fAttr] = f
  }
}

internal suspend fun startProvidedRunConfigPresentationWorker() {
  // Joins provided run configurations with presenters, drops pairs the mapping turns into null,
  // and applies a change for each remaining pair.
  each<ProvidedRunConfigEntity>().on(RunStartProvidedRunConfigPresentationWorkerClosure2)
    .join(ProvidedConfigPresenterEntity.each().on(RunStartProvidedRunConfigPresentationWorkerClosure3))
    .mapNotNull(RunStartProvidedRunConfigPresentationWorkerClosure4)
    .launchOnEach { (providedConfig, presentation) ->
      change(RunStartProvidedRunConfigPresentationWorkerClosure5x1(providedConfig, presentation))
    }
}

internal suspend fun createBackendRestartWithRunningConfigurationsProblem(host: HostId, rootTagLabel: String): SmartModeProblemEntity {
  // Problem data is built up from the empty value; the restart-required root tag carries the given
  // label.
  val problemData = emptyProblemData
    .withHost(host)
    .withTitle("Smart Mode restart is required")
    .withDescriptor("Smart Mode will restart when all run configurations are stopped")
    .withExtendedTitle("Smart Mode will restart when there are no running configurations")
    .withRestartRequiredRootTag(rootTagLabel)
  // The problem is created as a shared entity inside a change, and that entity is returned.
  return change {
    shared(RunCreateBackendRestartWithRunningConfigurationsProblemClosure2x1(problemData))
  }
}

internal suspend fun createBackendStopWithRunningConfigurationsProblem(host: HostId, rootTagLabel: String): SmartModeProblemEntity {
  // Same construction as the restart problem, but with a stop-requested root tag and stop wording.
  val problemData = emptyProblemData
    .withHost(host)
    .withTitle("Cannot disable Smart Mode")
    .withDescriptor("Smart Mode will be disabled when there are no running configurations")
    .withExtendedTitle("Smart Mode will stop when there are no running configurations")
    .withStopRequestedRootTag(rootTagLabel)
  return change {
    shared(RunCreateBackendStopWithRunningConfigurationsProblemClosure2x1(problemData))
  }
}
