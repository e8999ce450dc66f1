package fleet.plugins.javascript.common

import fleet.api.ProjectRoot
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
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
    // that one node.
    return nodes.map { VitestTask(parentJestTask.file, nodeName(it), parentJestTask.nodeOptions, (parentJestTask.vitestOptions + "--reporter=json").distinct(), true) to it }
      .associate { (task, node) -> with(parentRunTask) { RunTask(node.title, VitestTask.TYPE, workingDir, Json.encodeToJsonElement(task), environment, null, dependencies, meta, allowParallelRun) } to setOf(node) }
  }

  private fun nodeName(node: TestNodeEntity): List<String> {
    // Event payload names win. Without them, the path is built by recursing to the parent and
    // appending this title, so the root contributes only its own title.
    val payload = node.metadata[JsTestEventPayload.KEY] as JsTestEventPayload?
    return payload?.names ?: node.parent?.let { nodeName(it) }?.let { it + node.title } ?: listOf(node.title)
  }
}
