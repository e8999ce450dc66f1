/*
 * Serializable Task whose target may stay null and whose arguments default to empty.
 */
package fleet.python.protocol

import fleet.protocol.run.Task
import fleet.protocol.run.TaskType
import kotlinx.serialization.Serializable

@Serializable
data class FlaskTask(val target: String? = null, val arguments: List<String> = emptyList()) : Task {
  companion object {
    /**
     * Built once in the companion; every reference shares it.
     */
    val TYPE = TaskType("flask")
  }
}
