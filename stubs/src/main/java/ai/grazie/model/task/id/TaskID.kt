// Stand-in for the AI platform's task calls: task ids, parameters and stream items.
package ai.grazie.model.task.id

import kotlinx.serialization.Serializable

@Serializable
data class TaskID(val id: String) {
  /** This task id with [tag] (a version of the task) added to it. */
  fun tag(tag: String): TaskID = TaskID("$id:$tag")

  override fun toString(): String = id
}
