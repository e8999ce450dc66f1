/*
 * Serializes TaskType as a plain string, using toString on write and the TaskType constructor on
 * read.
 */
package fleet.protocol.run

import fleet.util.serialization.DataSerializer
import kotlinx.serialization.serializer

object TaskTypeSerializer : DataSerializer<TaskType, String>(serializer()) {
  override fun toData(value: TaskType): String = value.toString()
  override fun fromData(data: String): TaskType = TaskType(data)
}
