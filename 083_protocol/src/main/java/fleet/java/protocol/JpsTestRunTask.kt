/*
 * Serializable test-run task for one JVM source set; options default to empty and pty to true.
 */
package fleet.java.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class JpsTestRunTask(
  @Serializable(with = JvmSourceSetIdSerializer::class)
  val module: JvmSourceSetId,
  val options: List<String> = listOf(),
  val pty: Boolean = true
) : Task {
  companion object {
    /**
     * Single shared type tag for every instance of this task.
     */
    val TYPE = TaskType("jps-test")
  }
}
