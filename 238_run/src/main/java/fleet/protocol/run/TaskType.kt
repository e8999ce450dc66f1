/*
 * Wraps a string id that TaskTypeSerializer encodes instead of default serialization.
 */
package fleet.protocol.run

import kotlinx.serialization.Serializable

@Serializable(with = TaskTypeSerializer::class)
data class TaskType(val id: String) {
  /**
   * Printing yields the bare id.
   */
  override fun toString(): String = id
  companion object
}
