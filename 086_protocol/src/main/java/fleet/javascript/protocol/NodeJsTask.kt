/*
 * Serializable run task for launching Node.js, where the script file and executable path are
 * schema-tagged run-relative paths and both option lists default to empty.
 */
package fleet.javascript.protocol

import fleet.protocol.run.RunRelativeFilePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class NodeJsTask(
  @Schema.DataKind(RunRelativeFilePathKind::class) val file: String?,
  val nodeOptions: List<String> = emptyList(),
  val appOptions: List<String> = emptyList(),
  @Schema.DataKind(RunRelativeFilePathKind::class) val nodeExecutablePath: String? = null
) : Task {

  companion object {
    /**
     * Identifier tying this task class to the "node" task type; as a companion property it is not
     * part of the serialized data.
     */
    val TYPE: TaskType = TaskType("node")
  }
}
