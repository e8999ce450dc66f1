/*
 * Serializable run task for one source file, with options and arguments that default to empty and
 * a pty flag that defaults to true.
 */
package fleet.java.protocol

import fleet.protocol.run.RunRelativeFilePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class JavaSourceRunTask(
  @Schema.DataKind(RunRelativeFilePathKind::class)
  val sourceFile: String,
  val options: List<String> = emptyList(),
  val args: List<String> = emptyList(),
  val pty: Boolean = true,
) : Task {
  companion object {
    /**
     * Shared task type for every task of this kind.
     */
    val TYPE = TaskType("java-source-run")
  }
}
