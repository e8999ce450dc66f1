/*
 * Lists the Gradle task paths of a project root by running a Gradle build with an injected init
 * script, then caches the result in the database; it also registers the run-anything provider.
 * fetchTasks checks the cache first, then launches through the first Gradle-type launcher that
 * returns a run. It collects both output streams into one buffer, waits for the run node to stop
 * running and parses task paths from the output. If the root is unknown or the run fails, it falls
 * back to a base task list.
 */
package fleet.gradle.workspace

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.api.AutoImportApi
import fleet.api.ProjectRootId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.topology.each
import fleet.gradle.protocol.GradleRunTask
import fleet.kernel.change
import fleet.kernel.waitFor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.launchOnEach
import fleet.protocol.run.RunAnythingProviderId
import fleet.protocol.run.RunTask
import fleet.util.logging.KLogger
import fleet.util.logging.logger
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.WorkspaceRunAnythingProviderEntity
import fleet.workspace.run.api.withStderrObserver
import fleet.workspace.run.api.withStdoutObserver

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

private val logger: KLogger by lazy { logger<GradleWorkspaceRunAnythingProvider>() }

private const val GRADLE_ALIAS = "gradle"

/**
 * Fallback list returned when the project root is unknown or the task-listing run does not
 * succeed; this fallback is never written to the cache.
 */
private val BASE_PLUGIN_TASKS = listOf("clean", "check", "assemble", "build")

internal suspend fun fetchTasks(projectId: ProjectRootId): List<String> {
  val projectRootEntity = entity(SharedProjectRootEntity.idAttr, projectId) ?: return BASE_PLUGIN_TASKS
  // A cached list for this root short-circuits the Gradle run entirely.
  entityOnNonUniqueAttribute(GradleTasksCache.sharedProjectRootEntityAttr, projectRootEntity)?.let { return it.tasks }

  // Each launcher of the Gradle type is tried in order, and the first non-null launch result is
  // used.
  return entities(RunTaskLauncher.typeAttr, GradleRunTask.TYPE).firstNotNullOfOrNull {
    // init script that registers a root `fetchTasks` task printing the path of every task
    val gradleConfiguration = GradleRunTask(
      listOf("fetchTasks"),
      listOf("--quiet", "--console=plain"),
      mutableMapOf(
        "tasksCollector" to "allprojects {\n" +
          "  afterEvaluate { project ->\n" +
          "    if (project.path == ':') {\n" +
          "      def overwrite = project.tasks.findByName('fetchTasks') != null\n" +
          "      project.tasks.create(name: 'fetchTasks', overwrite: overwrite) {\n" +
          "        doLast {\n" +
          "          def tasksMap  = project.getAllTasks(true)\n" +
          "          tasksMap.each { it.value.each { println it.path } }\n" +
          "        }\n" +
          "      }\n" +
          "    }\n" +
          "  }\n" +
          "}"
      )
    )
    val runTask = RunTask(
      "Fetch Gradle Tasks",
      GradleRunTask.TYPE,
      projectRootEntity.fileAddress,
      Json.encodeToJsonElement(gradleConfiguration)
    )
    logger.debug { "$it launches $runTask" }
    it.launch(runTask)
  }.let { runOutput ->
    if (runOutput == null) {
      // Throws IllegalStateException when no launcher returned a run.
      error("Cannot find launcher for ${GradleRunTask.TYPE}")
    }
    val output = StringBuilder()
    // Stdout and stderr are appended to the same buffer, so the warning below shows both streams.
    runOutput
      .withStdoutObserver(findPluginScope(GradleWorkspacePlugin)) { output.append(it) }
      .withStderrObserver(findPluginScope(GradleWorkspacePlugin)) { output.append(it) }
    // Suspends until the run node's status leaves RUNNING before the result is judged.
    waitFor { runOutput.runNodeEntity.status != RunNodeStatus.RUNNING }

    // Any status other than SUCCEED counts as failure and nothing is cached, so the next call runs
    // Gradle again.
    if (runOutput.runNodeEntity.status != RunNodeStatus.SUCCEED) {
      logger.warn { "Cannot collect Gradle tasks: $output" }
      return BASE_PLUGIN_TASKS
    }

    // Keeps distinct lines that start with a colon: output ':build', 'BUILD SUCCESSFUL',
    // ':app:build', ':build' gives [':build', ':app:build'].
    val tasksList = output.lines().filter { it.isNotBlank() && it.startsWith(":") }.distinct()
    // Stores the list against the root so the cache lookup above hits on the next call.
    change {
      new(GradleTasksCache) {
        it[GradleTasksCache.sharedProjectRootEntityAttr] = projectRootEntity
        it[GradleTasksCache.tasksAttr] = tasksList
      }
    }
    tasksList
  }
}

fun ContributionScope.createGradleWorkspaceRunAnythingProvider() {
  new(WorkspaceRunAnythingProviderEntity) {
    it[WorkspaceRunAnythingProviderEntity.idAttr] = RunAnythingProviderId(GRADLE_ALIAS)
    it[WorkspaceRunAnythingProviderEntity.providerAttr] = GradleWorkspaceRunAnythingProvider()
  }
  // Launches a closure for each AutoImportApi service reported by the topology.
  worker("invalidate tasks cache on gradle script change") {
    AutoImportApi.each().launchOnEach(GradleWorkspaceRunAnythingProviderCreateGradleWorkspaceRunAnythingProviderClosure2x1())
  }
}
