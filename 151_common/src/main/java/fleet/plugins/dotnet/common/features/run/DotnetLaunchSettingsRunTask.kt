package fleet.plugins.dotnet.common.features.run

import fleet.protocol.run.RunRelativeFilePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

/**
 * Runs a .NET project with one profile of its launch settings file.
 */
@Serializable
data class DotnetLaunchSettingsRunTask(
  @Schema.DataKind(RunRelativeFilePathKind::class)
  val projectPath: String,
  val profileName: String,
  @Schema.DataKind(RunRelativeFilePathKind::class)
  val solutionPath: String? = null,
  val targetFramework: String? = null,
) : Task {
  companion object {
    val TYPE: TaskType = TaskType("dotnet-launch-settings")
  }
}
