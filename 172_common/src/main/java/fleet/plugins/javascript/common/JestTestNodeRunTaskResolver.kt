package fleet.plugins.javascript.common

import fleet.api.ProjectRoot
import fleet.common.run.api.configuration
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.common.run.api.test.TestNodeType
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
    // A test's names go to the launcher, which anchors them at both ends as one full test name. Jest joins a test's
    // describe names and its own with spaces, so a describe's tests are those whose full name starts with the
    // describe's names and a space: a suite's task has that pattern among its options and no names.
    return nodes.map { node ->
      val suite = node.type == TestNodeType.TEST_SUITE
      JestTask(
        file = parentJestTask.file,
        testNames = nodeName(node).takeUnless { suite },
        nodeOptions = parentJestTask.nodeOptions,
        jestOptions = (parentJestTask.jestOptions + "--json").distinct() +
                      listOfNotNull(if (suite) "--testNamePattern=^" + nodeName(node).joinToString(" ") { it.escapeTestName() } + " " else null),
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

  // Escapes regex metacharacters as the launcher does, so a describe's names are matched literally
  private fun String.escapeTestName(): String = replace(Regex("""[{}()\[\].+*?^$\\|]"""), """\\$0""")
}
