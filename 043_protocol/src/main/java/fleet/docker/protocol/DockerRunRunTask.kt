package fleet.docker.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import fleet.schema.protocol.Schema
import kotlinx.serialization.Serializable

/**
 * Task for running a Docker image; runOptions may be null, meaning no extra run options are
 * passed.
 */
@Serializable
data class DockerRunRunTask(
  @Schema.DataKind(DockerImageName::class)
  val imageIdOrName: String,
  @Schema.DataKind(DockerRunOptions::class)
  val runOptions: String? = null,
) : Task {
  companion object {
    /**
     * Identifies this task kind as "docker-run".
     */
    val TYPE: TaskType = TaskType("docker-run")

    /**
     * A run of [image], given by its id or name, with no extra run options.
     */
    operator fun invoke(image: String): DockerRunRunTask = DockerRunRunTask(imageIdOrName = image)
  }
}
