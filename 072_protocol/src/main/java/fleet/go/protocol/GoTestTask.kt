/*
 * Serializable Go test task: a schema-tagged executable path, build parameters and an optional run
 * pattern and parameters.
 */
package fleet.go.protocol

import fleet.protocol.run.RunAbsoluteExecutablePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class GoTestTask(
  @Schema.DataKind(RunAbsoluteExecutablePathKind::class)
  val goExecPath: String,
  val buildParams: List<String>,
  val testRunPattern: String = "",
  val testRunParams: String = "",
) : Task {
  companion object {
    val TYPE = TaskType("go-test")
  }
}
