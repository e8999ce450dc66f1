/*
 * Declares a serializable run task for attaching to Unity, which carries a solution directory and
 * has its own task type.
 */
package fleet.plugins.dotnet.common.features.run

import fleet.protocol.run.RunRelativeFilePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

@Serializable
data class DotnetAttachToUnityRunTask(
  @Schema.DataKind(RunRelativeFilePathKind::class)
  val solutionDirectoryPath: String,
) : Task {
  companion object {
    val TYPE: TaskType = TaskType("dotnet-unity-attach")
  }
}
