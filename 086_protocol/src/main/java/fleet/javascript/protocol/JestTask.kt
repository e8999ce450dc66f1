/*
 * Describes a serializable Jest run task: a run-relative test file, an optional list of test
 * names, extra Node and Jest argument lists, and a rerun flag.
 */
package fleet.javascript.protocol

import fleet.protocol.run.RunRelativeFilePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class JestTask(
  @Schema.DataKind(RunRelativeFilePathKind::class)
  val file: String,
  val testNames: List<String>? = null,
  val nodeOptions: List<String> = emptyList(),
  val jestOptions: List<String> = emptyList(),
  val isRerun: Boolean = false
) : Task {
  companion object {
    /**
     * Single shared task type built from the id "jest"; the class body never reads it.
     */
    val TYPE: TaskType = TaskType("jest")
  }
}
