/*
 * Database-backed form of the collapse macro hook entity, which keeps its priority in an attribute
 * named by the supplied schema.
 */
package fleet.frontend.run.impl.macro

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class CollapseMacroHookEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: CollapseMacroHookEntityGeneratedSchema) : BaseEntity(eid, CollapseMacroHookEntity::class, initialized), CollapseMacroHookEntity {
  /**
   * The stored value is read as a Number and narrowed to Int, so a Long in storage still converts.
   */
  override var priority: Int
    get() = (RTget(this, entitySchema.priorityAttr) as Number).toInt()
    set(value) {
      RTset(this, entitySchema.priorityAttr, value)
    }
}
