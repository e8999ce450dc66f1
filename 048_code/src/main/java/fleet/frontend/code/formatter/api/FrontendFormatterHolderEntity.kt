/*
 * Stores each registered formatter as a database entity that pairs a serialized descriptor with
 * the formatter object, and lets a descriptor find its holder.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.entity
import fleet.common.code.formatter.Formatter
import fleet.common.code.formatter.FormatterDescriptor

internal data class FrontendFormatterHolderEntity(override val eid: EID) : Entity {
  var descriptor by descriptorAttr
  var formatter by formatterAttr

  companion object : EntityType<FrontendFormatterHolderEntity>(::FrontendFormatterHolderEntity) {
    /**
     * Indexed as unique, so two holders cannot carry equal descriptors; lookupHolder relies on
     * this.
     */
    internal var descriptorAttr = requiredValue("descriptor", FormatterDescriptor.serializer(), Indexing.UNIQUE)
    /**
     * Transient and given no serializer, unlike the descriptor.
     */
    internal var formatterAttr = requiredTransient<Formatter>("formatter")
    /**
     * Returns null when no entity holds an equal descriptor.
     */
    internal fun FormatterDescriptor.lookupHolder(): FrontendFormatterHolderEntity? = entity(descriptorAttr, this)
  }
}
