package fleet.plugins.javascript.common

import fleet.api.ProjectRoot
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.common.run.api.test.TestNodeType
import fleet.javascript.protocol.VitestTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

object VitestNodeRunTaskResolver : TestNodeRunTaskResolver {
  override suspend fun findTestRunTasks(
    parentRunTask: RunTask,
    nodes: Set<TestNodeEntity>,
    projectRoot: ProjectRoot?,
  ): Map<RunTask, Set<TestNodeEntity>> {
    val parentJestTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<VitestTask>(parentRunTask.task)
    // Each node gets its own task that reuses the parent's file and options. "--reporter=json" is
    // appended only when absent, since distinct() drops a repeat. Each resulting task maps to just
    // that one node. A test's names go to the launcher, which anchors them at both ends as one full test name; vitest
    // joins a test's suite names and its own with spaces, so a suite's tests are those whose full name starts with the
    // suite's names and a space: a suite's task has that pattern among its options and no names.
    return nodes.map {
      val suite = it.type == TestNodeType.TEST_SUITE
      VitestTask(parentJestTask.file, nodeName(it).takeUnless { suite }, parentJestTask.nodeOptions,
                 (parentJestTask.vitestOptions + "--reporter=json").distinct() +
                 listOfNotNull(if (suite) "--testNamePattern=^" + nodeName(it).joinToString(" ") { name -> name.escapeTestName() } + " " else null),
                 true) to it
    }
      .associate { (task, node) -> with(parentRunTask) { RunTask(node.title, VitestTask.TYPE, workingDir, Json.encodeToJsonElement(task), environment, null, dependencies, meta, allowParallelRun) } to setOf(node) }
  }

  // Escapes regex metacharacters as the launcher does, so a suite's names are matched literally
  private fun String.escapeTestName(): String = replace(Regex("""[{}()\[\].+*?^$\\|]"""), """\\$0""")

  private fun nodeName(node: TestNodeEntity): List<String> {
    // Event payload names win. Without them, the path is built by recursing to the parent and
    // appending this title, so the root contributes only its own title.
    val payload = node.metadata[JsTestEventPayload.KEY] as JsTestEventPayload?
    return payload?.names ?: node.parent?.let { nodeName(it) }?.let { it + node.title } ?: listOf(node.title)
  }
}
