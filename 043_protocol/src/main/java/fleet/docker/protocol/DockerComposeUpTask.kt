/*
 * Declares a serializable run task holding compose file paths, an optional list of services, and
 * up options that default to "-d".
 */
package fleet.docker.protocol

import fleet.protocol.run.RunRelativeFilePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

/**
 * Passing null for upOptions overrides the "-d" default rather than restoring it.
 */
@Serializable
data class DockerComposeUpTask(
  @Schema.ValueDataKind(kind = RunRelativeFilePathKind::class) val files: List<String>,
  val services: List<String>? = null,
  val upOptions: String? = "-d",
) : Task {
  companion object {
    val TYPE: TaskType = TaskType("docker-compose-up")
  }
}
