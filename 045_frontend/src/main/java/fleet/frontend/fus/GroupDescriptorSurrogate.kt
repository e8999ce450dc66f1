/*
 * Serializable mirror of the library's GroupDescriptor, written under the serial name
 * GroupDescriptor and converted back to it field by field.
 */
package fleet.frontend.fus

import com.jetbrains.fus.reporting.schema.generation.GroupDescriptor
import com.jetbrains.fus.reporting.schema.generation.GroupType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("GroupDescriptor")
internal data class GroupDescriptorSurrogate(
  val id: String,
  val type: GroupType,
  val version: Int,
  val recorder: String?,
  val schema: Set<EventDescriptorSurrogate>,
  val description: String? = null,
) {
  /**
   * Converts each event surrogate separately, and collecting the results into a set merges any
   * that convert to equal descriptors.
   */
  fun toGroupDescriptor(): GroupDescriptor =
    GroupDescriptor(
      id = id,
      type = type,
      version = version,
      schema = schema.map { it.toEventDescriptor() }.toSet(),
      description = description,
      recorder = recorder
    )
}
