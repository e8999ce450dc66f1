// Stand-in for the AI platform's task call and its parameters.
package ai.grazie.model.task.exec

import ai.grazie.model.task.id.TaskID
import ai.grazie.utils.attributes.Attributes
import kotlinx.serialization.Serializable

/** Named values passed to a task. */
@Serializable
class TaskParameters(val values: Map<String, Attributes.Value>) {
  operator fun get(key: String): Attributes.Value? = values[key]

  /** The keys of the parameters, in their order. */
  val keys: List<Attributes.Key> get() = values.keys.map { Attributes.Key(it) }

  /** The parameters by their keys. */
  val attributes: Map<Attributes.Key, Attributes.Value> get() = values.mapKeys { Attributes.Key(it.key) }

  override fun toString(): String = values.toString()

  companion object {
    fun of(vararg values: Pair<String, String>): TaskParameters =
      TaskParameters(values.associate { (k, v) -> k to Attributes.Value.Text(v) })
  }
}

data class TaskCall(val id: TaskID, val parameters: TaskParameters)
