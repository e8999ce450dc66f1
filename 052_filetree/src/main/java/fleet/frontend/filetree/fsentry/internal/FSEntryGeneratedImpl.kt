/*
 * Implements FSEntry on top of the entity database: each property reads and writes its value
 * through the attribute id kept in the shared schema.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class FSEntryGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: FSEntryGeneratedSchema) : BaseEntity(eid, FSEntry::class, initialized), FSEntry {
  /**
   * The getter casts whatever is stored, so an absent value, or a value of another type, fails at
   * the cast rather than defaulting to false.
   */
  override var hidden : Boolean
    get() = RTget(this, entitySchema.hiddenAttr) as Boolean
    set(value) = RTset(this, entitySchema.hiddenAttr, value)

  override var key : Pair<Int, String>?
    get() = RTget(this, entitySchema.keyAttr) as Pair<Int, String>?
    set(value) = RTset(this, entitySchema.keyAttr, value)

  override var name : String
    get() = RTget(this, entitySchema.nameAttr) as String
    set(value) = RTset(this, entitySchema.nameAttr, value)

  override var parent : FSDirectory?
    get() = RTget(this, entitySchema.parentAttr) as FSDirectory?
    set(value) = RTset(this, entitySchema.parentAttr, value)
}
