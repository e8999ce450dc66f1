// Stand-in for the AI platform's task calls: task ids, parameters and stream items.
package ai.grazie.model.task.id

import kotlinx.serialization.Serializable

@Serializable
data class TaskID(val id: String) {
  override fun toString(): String = id
}
