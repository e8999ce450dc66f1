/*
 * Runs the Gradle tasks that generate compose resources for a module and records the run's outcome
 * as a task entity. runComposeResourcesGenTask finds a single Gradle launcher, the compose
 * resources API and the project root entity, and chooses the tasks by source set when the
 * hierarchy is enabled. It then launches them, gathers output into a shared StringBuilder, waits
 * for the run and records the text and status. runComposeResourcesGenTaskForModules starts one
 * child coroutine for each changed module path.
 */
package fleet.mercury.workspace.compose.resources

import fleet.api.FileAddress
import fleet.common.fs.fsService
import fleet.common.topology.all
import fleet.gradle.protocol.GradleRunTask
import fleet.gradle.workspace.GradleLauncher
import fleet.kernel.waitFor
import fleet.mercury.common.compose.resources.ComposeResourcesChangedEvent
import fleet.mercury.common.compose.resources.createComposeResourcesTaskEntity
import fleet.mercury.common.lookupMercuryProjectRoot
import fleet.mercury.protocol.compose.ComposeResourcesApi
import fleet.mercury.protocol.compose.getComposeResourcesTasks
import fleet.mercury.workspace.utils.toRunTask
import fleet.util.logging.KLoggers
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

internal suspend fun runComposeResourcesGenTask(projectRoot: FileAddress, modulePath: FileAddress) {
  // With no launcher, or with more than one, the function returns without running anything.
  val gradle = GradleLauncher.all().singleOrNull() ?: return
  val composeResourcesImportService = all(ComposeResourcesApi).singleOrNullOrThrow()
  val composeResourcesApi = composeResourcesImportService?.api ?: return
  // An unknown project root ends the call quietly, before any task is launched.
  val projectRootEntity = lookupMercuryProjectRoot(projectRoot) ?: return
  val projectRootEntityId = projectRootEntity.id
  // Without a source set hierarchy the tasks are resolved with no source set and module
  val composeResourceInfo = projectRootEntityId.let { projectId ->
    if (composeResourcesApi.isSourceSetHierarchyEnabled(projectId)) {
      // When the hierarchy is enabled but no info exists for this module, the function returns
      // instead of running the tasks unscoped.
      composeResourcesApi.getComposeResourceInfo(projectId, modulePath) ?: return
    } else {
      null
    }
  }
  val composeTasks = getComposeResourcesTasks(composeResourceInfo?.sourceSet, composeResourceInfo?.module)
  val task = GradleRunTask(composeTasks).toRunTask("Generate compose resources class", projectRoot)
  val output = gradle.launch(task)
  val resultOutput = StringBuilder()
  // The task is already launched here, so a missing fs service skips both the event and the log
  // line.
  val fsService = fsService(projectRoot) ?: return
  coroutineScope(MercuryComposeResourcesRunComposeResourcesGenTaskClosure2(output, fsService, resultOutput))
  waitFor(MercuryComposeResourcesRunComposeResourcesGenTaskClosure3(output))
  // The status is read only after waitFor, and resultOutput only after the scope has finished, so
  // both reflect the completed run.
  createComposeResourcesTaskEntity(ComposeResourcesChangedEvent.TaskStatusChanged(resultOutput.toString(), output.runNodeEntity.status))
  logger.info { "Ran ${composeTasks} tasks for module: ${modulePath} with status: ${output.runNodeEntity.status}" }
}


/**
 * coroutineScope returns only after every module's child finishes, and a failing child cancels its
 * siblings.
 */
suspend fun runComposeResourcesGenTaskForModules(change: ComposeResourcesChangedEvent.ChangedMade) {
  coroutineScope {
    for(modulePath in change.modulePaths) {
      launch(block = MercuryComposeResourcesRunComposeResourcesGenTaskForModulesClosure2x1x1(change, modulePath))
    }
  }
}

private val logger by lazy { KLoggers.logger {} }
