/*
 * Implements FSSymlink as a database-backed entity. Each getter reads its value with RTget, using
 * the attribute id held in entitySchema, and casts the result. Each setter writes with RTset under
 * the same id, and no property value is kept in fields of this class.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

public class FSSymlinkGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: FSSymlinkGeneratedSchema,
) : BaseEntity(eid, FSSymlink::class, initialized), FSSymlink {
  public override var hidden: Boolean
    get() {
      // This non-null cast throws if the stored value is null or is not a Boolean.
      val value = RTget(this, entitySchema.hiddenAttr) as Boolean
      return value
    }
        set(value) {
      RTset(this, entitySchema.hiddenAttr, value)
      }
  public override var key: Pair<Int, String>?
    get() {
      // Only the Pair type is checked at runtime, because erasure leaves its Int and String
      // element types unchecked.
      val value: Pair<Int, String>? = RTget(this, entitySchema.keyAttr) as Pair<Int, String>?
      return value
    }
        set(value) {
      RTset(this, entitySchema.keyAttr, value)
      }
  public override var name: String
    get() {
      val value = RTget(this, entitySchema.nameAttr) as String
      return value
    }
        set(value) {
      RTset(this, entitySchema.nameAttr, value)
      }
  public override var parent: FSDirectory?
    get() {
      val value: FSDirectory? = RTget(this, entitySchema.parentAttr) as FSDirectory?
      return value
    }
        set(value) {
      RTset(this, entitySchema.parentAttr, value)
      }
  public override var target: FSEntry?
    get() {
      val value: FSEntry? = RTget(this, entitySchema.targetAttr) as FSEntry?
      return value
    }
        set(value) {
      RTset(this, entitySchema.targetAttr, value)
      }
}
