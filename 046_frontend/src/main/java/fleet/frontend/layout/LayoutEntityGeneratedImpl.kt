/*
 * Backs each LayoutEntity property with an attribute from the given schema, reading through RTget
 * and writing through RTset on this entity.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class LayoutEntityGeneratedImpl(eid: EID, initialized: Boolean, val entitySchema: LayoutEntityGeneratedSchema) : BaseEntity(eid, LayoutEntity::class, initialized), LayoutEntity {
  /**
   * The stored value is cast to the declared type without a check, as in the other getters.
   */
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(value) = RTset(this, entitySchema.focusCounterAttr, value)

  override var parent: LayoutEntity?
    get() = RTget(this, entitySchema.parentAttr) as LayoutEntity?
    set(value) = RTset(this, entitySchema.parentAttr, value)

  override var useCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(value) = RTset(this, entitySchema.useCounterAttr, value)
}
