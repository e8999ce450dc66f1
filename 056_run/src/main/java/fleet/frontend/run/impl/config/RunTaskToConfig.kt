/*
 * Turns a RunTask tree into JSON run-config objects and makes titles unique against a given set.
 * asJsonConfigs flattens the task and its dependencies with traverseDependencies and builds one
 * object per task through taskContent. withUniqueTitles rebuilds the tree with renamed titles, and
 * checks every title against the same existing set.
 */
package fleet.frontend.run.impl.config

import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.protocol.run.traverseDependencies
import fleet.util.serialization.defaultJson

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun RunTask.asJsonConfigs(): List<JsonElement> {
  return this.traverseDependencies().map { task -> taskContent(task) }.toList()
}

fun RunTask.withUniqueTitles(existing: Set<String>): RunTask {
  return copy(title = title.uniqueRunConfigTitle(existing),
              dependencies = dependencies.map {
                it.withUniqueTitles(existing)
              })
}

fun String.uniqueRunConfigTitle(existing: Set<String>): String {
  if (!existing.contains(this)) {
    return this
  }
  // Numbering starts at 1; with existing {"Run", "Run (1)"}, "Run" becomes "Run (2)".
  return generateSequence(1) { it + 1 }
    .map { "$this ($it)" }
    .first { !existing.contains(it) }
}

private fun taskContent(task: RunTask): JsonObject {
  // Fields from task.task, when it is a JsonObject, are put in last, so they override name, type
  // and the other keys set here.
  return mutableMapOf<String, JsonElement>().also { map ->
    map["name"] = JsonPrimitive(task.title)
    map["type"] = defaultJson.encodeToJsonElement(TaskType.serializer(), task.type)
    // Path segments are joined with joinToString's default ", " separator.
    map["workingDir"] = JsonPrimitive(task.workingDir.path.joinToString())
    if (task.dependencies.isNotEmpty()) {
      map["dependsOn"] = JsonArray(task.dependencies.map { JsonPrimitive(it.title) })
    }
    if (task.environment.isNotEmpty()) {
      map["environment"] = JsonObject(task.environment.mapValues { (_, value) -> JsonPrimitive(value) })
    }
    if (task.allowParallelRun) {
      map["allowParallelRun"] = JsonPrimitive(true)
    }
    (task.task as? JsonObject)?.let { map.putAll(it) }
  }.let { JsonObject(it) }
}
