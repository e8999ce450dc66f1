/*
 * Backs every FSFileSymlink property with a database attribute. Each getter reads through RTget
 * with the attribute id held by the schema and casts the value, and each setter writes through
 * RTset with the same id. No property value is kept in the object, so the schema passed in decides
 * which attributes it touches.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

internal class FSFileSymlinkGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: FSFileSymlinkGeneratedSchema,
) : BaseEntity(eid, FSFileSymlink::class, initialized), FSFileSymlink {

  override var hidden: Boolean
    get() = RTget(this, entitySchema.hiddenAttr) as Boolean
    set(value) {
      RTset(this, entitySchema.hiddenAttr, value)
    }

  override var key: Pair<Int, String>?
    get() = RTget(this, entitySchema.keyAttr) as Pair<Int, String>?
    set(value) {
      RTset(this, entitySchema.keyAttr, value)
    }

  override var name: String
    get() = RTget(this, entitySchema.nameAttr) as String
    set(value) {
      RTset(this, entitySchema.nameAttr, value)
    }

  override var parent: FSDirectory?
    get() = RTget(this, entitySchema.parentAttr) as FSDirectory?
    set(value) {
      RTset(this, entitySchema.parentAttr, value)
    }

  /**
   * target is the only property whose attribute comes from FSSymlink; the other four come from
   * FSEntry.
   */
  override var target: FSEntry?
    get() = RTget(this, entitySchema.targetAttr) as FSEntry?
    set(value) {
      RTset(this, entitySchema.targetAttr, value)
    }
}
