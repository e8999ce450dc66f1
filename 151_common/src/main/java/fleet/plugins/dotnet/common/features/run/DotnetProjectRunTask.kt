package fleet.plugins.dotnet.common.features.run

import fleet.protocol.run.RunRelativeFilePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

/**
 * Runs one .NET project; paths may be relative to the run task's working directory.
 */
@Serializable
data class DotnetProjectRunTask(
  @Schema.DataKind(RunRelativeFilePathKind::class)
  val projectPath: String,
  @Schema.DataKind(RunRelativeFilePathKind::class)
  val solutionPath: String? = null,
  val targetFramework: String? = null,
  val args: List<String> = emptyList(),
) : Task {
  companion object {
    val TYPE: TaskType = TaskType("dotnet")
  }
}
