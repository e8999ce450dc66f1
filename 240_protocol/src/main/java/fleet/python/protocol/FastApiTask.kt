/*
 * Serializable Task holding module and application strings, plus arguments that are empty unless
 * given.
 */
package fleet.python.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class FastApiTask(val module: String, val application: String, val arguments: List<String> = listOf()) : Task {
  companion object {
    /**
     * Built once in the companion; every reference shares it.
     */
    val TYPE = TaskType("fastapi")
  }
}
