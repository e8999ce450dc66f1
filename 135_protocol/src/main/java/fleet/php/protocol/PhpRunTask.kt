/*
 * Serializable PHP run task holding an optional file path, which the schema marks as run-relative,
 * and identified by the task type php.
 */
package fleet.php.protocol

import fleet.protocol.run.RunRelativeFilePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class PhpRunTask(
  @property:Schema.DataKind(kind = RunRelativeFilePathKind::class)
  val file: String? = null
) : Task {
  companion object {
    val TYPE: TaskType = TaskType("php")
  }
}
