/*
 * Stores a FormatterDescriptor as a durable database entity. The descriptor attribute is required
 * and uniquely indexed, so lookupSharedHolder can find the holder from the descriptor value itself
 * and returns null when none is stored.
 */
package fleet.common.code.formatter

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Presentable
import com.jetbrains.rhizomedb.Version
import com.jetbrains.rhizomedb.entity
import fleet.kernel.DurableEntityType

@Version("1")
data class SharedFormatterDescriptorHolder(override val eid: Int) : Entity, Presentable {
  /**
   * Joins the id, location and document matcher with hyphens for display.
   */
  override val presentableText: String
    get() = "${descriptor.id}-${descriptor.location}-${descriptor.documentMatcher}"

  companion object : DurableEntityType<SharedFormatterDescriptorHolder>(SharedFormatterDescriptorHolder::class, 1, ::SharedFormatterDescriptorHolder) {
    val descriptorAttr = requiredValue("descriptor", FormatterDescriptor.serializer(), indexing = Indexing.UNIQUE)

    fun FormatterDescriptor.lookupSharedHolder(): SharedFormatterDescriptorHolder? {
      return entity(descriptorAttr, this)
    }
  }

  var descriptor by descriptorAttr
}
