package fleet.plugins.javascript.common

import fleet.api.ProjectRoot
import fleet.common.run.api.configuration
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.javascript.protocol.JestTask
import fleet.protocol.run.RunTask

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

internal object JestTestNodeRunTaskResolver : TestNodeRunTaskResolver {
  override suspend fun findTestRunTasks(parentRunTask: RunTask,
                                        nodes: Set<TestNodeEntity>,
                                        projectRoot: ProjectRoot?,
                                        ): Map<RunTask, Set<TestNodeEntity>> {
    // Each node gets its own task, derived from the parent Jest task.
    val parentJestTask = parentRunTask.configuration<JestTask>()
    return nodes.map { node ->
      JestTask(
        file = parentJestTask.file,
        testNames = nodeName(node),
        nodeOptions = parentJestTask.nodeOptions,
        jestOptions = (parentJestTask.jestOptions + "--json").distinct(),
        isRerun = true
      ) to node
    }.associate { (task, node) ->
      RunTask(
        title = node.title,
        type = JestTask.TYPE,
        workingDir = parentRunTask.workingDir,
        task = Json.encodeToJsonElement(task),
        environment = parentRunTask.environment,
        envFile = null,
        dependencies = parentRunTask.dependencies,
        meta = parentRunTask.meta,
        allowParallelRun = parentRunTask.allowParallelRun,
      ) to setOf(node)
    }
  }

  /**
   * The names from the event payload are preferred; otherwise the parent chain's titles are
   * joined, so a node "b" under "a" gives ["a", "b"].
   */
  private fun nodeName(node: TestNodeEntity): List<String> =
    (node.metadata[JsTestEventPayload.KEY] as JsTestEventPayload?)?.names
    ?: node.parent?.let(::nodeName)?.plus(node.title)
    ?: listOf(node.title)
}
