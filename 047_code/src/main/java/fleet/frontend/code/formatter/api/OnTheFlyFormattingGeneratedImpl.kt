/*
 * Implements the OnTheFlyFormatting entity, whose priority reads and writes the schema's
 * priorityAttr in the database rather than a backing field.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class OnTheFlyFormattingGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: OnTheFlyFormattingGeneratedSchema) : BaseEntity(eid, OnTheFlyFormatting::class, initialized), OnTheFlyFormatting {
  override var priority: Int
    get() = RTget(entitySchema.priorityAttr)
    set(value) = RTset(entitySchema.priorityAttr, value)
}
