package fleet.plugins.amper.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

/** Runs the Amper [tasks] of a project, as `amper task <name>...`. */
@Serializable
data class AmperRunTask(
  val tasks: List<String>,
) : Task {
  companion object {
    val TYPE = TaskType("amper")
  }
}
