/*
 * Describes a serializable Vitest task holding a run-relative file path, optional test names,
 * extra Node and Vitest options that default to empty, and a rerun flag.
 */
package fleet.javascript.protocol

import fleet.protocol.run.RunRelativeFilePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class VitestTask(
  @Schema.DataKind(RunRelativeFilePathKind::class)
  val file: String,
  val testNames: List<String>? = null,
  val nodeOptions: List<String> = emptyList(),
  val vitestOptions: List<String> = emptyList(),
  val isRerun: Boolean = false
) : Task {
  companion object {
    /**
     * Shared task type, built from the string "vitest".
     */
    val TYPE = TaskType("vitest")
  }
}
