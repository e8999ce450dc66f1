/*
 * Serializable record pairing a task's name with its TaskType.
 */
package fleet.protocol.run

import kotlinx.serialization.Serializable

@Serializable
data class TaskDescriptor(
  val name: String,
  val type: TaskType
)
