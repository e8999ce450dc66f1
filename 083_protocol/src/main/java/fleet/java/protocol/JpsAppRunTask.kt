/*
 * Serializable run-task description naming a main class and source set, with option and argument
 * lists, a test-inclusion flag and a pty flag.
 */
package fleet.java.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType

import kotlinx.serialization.Serializable

@Serializable
data class JpsAppRunTask(
  val mainClass: String,
  @Serializable(with = JvmSourceSetIdSerializer::class)
  val module: JvmSourceSetId,
  val options: List<String> = listOf(),
  val args: List<String> = listOf(),
  val includeTests: Boolean = false,
  val pty: Boolean = true,
) : Task {
  companion object {
    /**
     * Shared task type tag, kept in the companion object so it stays out of the serialized fields.
     */
    val TYPE: TaskType = TaskType("jps-run")
  }
}
