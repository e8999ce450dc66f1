/*
 * Runs the Compose resources generation Gradle tasks for every module in a change event, one
 * coroutine per module, and stores each run's log and final status as a task entity. A module's
 * run silently returns if there is no single Gradle launcher, no Compose resources API, no project
 * root, no root id, no file-system service, or no resource info while the source set hierarchy is
 * enabled.
 */
package fleet.mercury.workspace.compose.resources

import fleet.api.FileAddress
import fleet.common.fs.fsService
import fleet.common.fs.lookupProjectRoot
import fleet.common.topology.all
import fleet.gradle.protocol.GradleRunTask
import fleet.gradle.workspace.GradleLauncher
import fleet.kernel.waitFor
import fleet.mercury.common.compose.resources.ComposeResourcesChangedEvent
import fleet.mercury.common.compose.resources.createComposeResourcesTaskEntity
import fleet.mercury.protocol.compose.ComposeResourcesApi
import fleet.mercury.protocol.compose.getComposeResourcesTasks
import fleet.mercury.workspace.utils.toRunTask
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

suspend fun runComposeResourcesGenTaskForModules(change: ComposeResourcesChangedEvent.ChangedMade) {
  // coroutineScope suspends until every per-module launch finishes, and a failure in one cancels
  // its siblings.
  coroutineScope {
    change.modulePaths.forEach { modulePath ->
      launch { runComposeResourcesGenTask(change.projectRoot, modulePath) }
    }
  }
}

private suspend fun runComposeResourcesGenTask(projectRoot: FileAddress, modulePath: FileAddress) {
  // singleOrNull gives null for both zero and several launchers, so either case skips the module.
  val gradleLauncher = GradleLauncher.all().singleOrNull() ?: return
  val cmpResourcesService = all(ComposeResourcesApi).singleOrNullOrThrow()?.api ?: return
  val projectRootEntity = lookupProjectRoot(projectRoot, "intellij") ?: return
  val projectRootId = projectRootEntity.id ?: return
  // Without source set hierarchy the tasks are resolved without resource info
  val resourcesInfo = if (cmpResourcesService.isSourceSetHierarchyEnabled(projectRootId)) {
    cmpResourcesService.getComposeResourceInfo(projectRootId, modulePath) ?: return
  }
  else null

  val tasks = getComposeResourcesTasks(resourcesInfo?.sourceSet, resourcesInfo?.module)
  val task = GradleRunTask(tasks).toRunTask("Generate compose resources class", projectRoot)

  val runOutput = gradleLauncher.launch(task)
  val output = StringBuilder()

  val fsService = fsService(projectRoot) ?: return

  // The scope returns only after any coroutines started while collecting output complete, so the
  // log is built before the status is awaited and recorded.
  coroutineScope {
    collectRunOutput(runOutput, fsService, output)
  }
  waitFor { awaitRunOutput(runOutput) }

  val event = ComposeResourcesChangedEvent.TaskStatusChanged(
    log = output.toString(),
    status = runOutput.runNodeEntity.status
  )
  createComposeResourcesTaskEntity(event)
  logger.info { "Ran $tasks tasks for module: $modulePath with status: ${runOutput.runNodeEntity.status}" }
}

private val logger: KLogger by lazy { KLoggers.logger { } }
