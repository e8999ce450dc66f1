package fleet.rust.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.util.UID
import kotlinx.serialization.Serializable

/**
 * Debugs the artifact that a hidden cargo build run publishes under [taskWithArtifactID].
 */
@Serializable
data class CargoDebugTask(
  val taskWithArtifactID: UID,
  val executableArgs: List<String> = emptyList(),
) : Task {
  val cargoArtifactPathSharedEntityId: UID get() = taskWithArtifactID

  companion object {
    val TYPE = TaskType("cargo-debug")
  }
}
