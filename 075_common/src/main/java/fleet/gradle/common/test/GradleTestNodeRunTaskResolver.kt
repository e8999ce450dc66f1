/*
 * Narrows a Gradle run task to selected test nodes. It decodes the parent task's JSON, keeps the
 * task names, and appends a "--tests" filter for each node that has a Gradle test payload.
 */
package fleet.gradle.common.test

import fleet.api.ProjectRoot
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.gradle.protocol.GradleRunTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

object GradleTestNodeRunTaskResolver : TestNodeRunTaskResolver {
  override suspend fun findTestRunTasks(
    parentRunTask: RunTask,
    nodes: Set<TestNodeEntity>,
    projectRoot: ProjectRoot?,
  ): Map<RunTask, Set<TestNodeEntity>> {
    val parsedParentTask: GradleRunTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(parentRunTask.task)
    if (parsedParentTask.tasks.isEmpty()) {
      return emptyMap()
    }
    // Option check runs before splitting, so ["clean test", "--info"] becomes ["clean", "test"].
    val tasksToRun = parsedParentTask.tasks
      .takeWhile { !it.startsWith("--") } // only the entries before the first option are kept
      .flatMap { it.split(" ") }
    // Class a.B with method foo(int) gives "a.B.foo", quoted, with inner quotes turned into '*'.
    // The set drops duplicate filters.
    val filters = nodes.mapNotNull {
      it.metadata[GradleTestEventPayload.KEY]?.let { payload ->
        val locationName = createLocationName(payload.fqClassName, payload.methodName?.substringBefore('('))
        "\"${locationName.replace('"', '*')}\""
      }
    }.toSet()
    val finalFilter = filters.flatMap {
      listOf("--tests", it)
    }
    val newGradleTask = parsedParentTask.copy(
      tasks = tasksToRun + finalFilter
    )
    // Every node maps to the one task, even nodes without a payload. If no node has a payload, the
    // task runs without filters.
    return mapOf(parentRunTask.copy(task = Json.encodeToJsonElement(newGradleTask)) to nodes)
  }
}
