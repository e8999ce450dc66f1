/*
 * Describes a serializable run task of type "go": an executable path tagged as an absolute-path
 * data kind, build parameters, and run parameters that default to empty.
 */
package fleet.go.protocol

import fleet.protocol.run.RunAbsoluteExecutablePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class GoAppTask(@Schema.DataKind(RunAbsoluteExecutablePathKind::class) val goExecPath: String, val buildParams: List<String>, val runParams: List<String> = listOf()) : Task {
  companion object {
    val TYPE = TaskType("go")
  }
}
