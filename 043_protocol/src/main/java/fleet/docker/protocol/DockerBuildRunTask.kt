package fleet.docker.protocol

import fleet.protocol.run.RunRelativeFilePathKind
import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

/**
 * Serialized task for a docker build run; file is tagged as a run-relative path, and a null
 * buildOptions adds no extra build flags.
 */
@Serializable
data class DockerBuildRunTask(
  @Schema.DataKind(kind = RunRelativeFilePathKind::class) val file: String,
  val buildOptions: String? = null,
) : Task {
  companion object {
    val TYPE: TaskType = TaskType("docker-build")

    /**
     * A build of the Dockerfile at [context] with [flags] (for example "-t name") as its build options.
     */
    operator fun invoke(context: String, flags: String?): DockerBuildRunTask =
      DockerBuildRunTask(file = context, buildOptions = flags)
  }
}
