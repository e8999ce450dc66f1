package fleet.maven.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

/** A run of Maven with [goals] (phases or plugin goals) followed by [args]. */
@Serializable
data class MavenTask(
  val goals: List<String> = emptyList(),
  val args: List<String> = emptyList(),
) : Task {
  /** The goals, under the name the launchers read them by. */
  val tasks: List<String> get() = goals

  companion object {
    val TYPE = TaskType("maven")
  }
}
