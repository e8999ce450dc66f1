/*
 * Implements DebugStackEntity on top of the runtime entity base. Each of the six properties reads
 * with RTget and writes with RTset, keyed by the attribute id held in the schema passed in. The
 * schema's create builds these instances, so all of them share one set of ids. Each getter casts
 * the stored value to the property's type with as, which throws if the stored value has another
 * type.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.protocol.debug.DebugStackId
import fleet.protocol.debug.DebugStackPresentation
import fleet.util.UID

class DebugStackEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: DebugStackEntityGeneratedSchema,
) : BaseEntity(eid, DebugStackEntity::class, initialized), DebugStackEntity {
  /**
   * uid is inherited from DurableEntity, much as childrenSyncState and index are inherited from
   * the debug parent types, yet all three are read through this schema's ids.
   */
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) {
      RTset(entitySchema.uidAttr, value)
    }

  override var childrenSyncState: ChildrenSyncState
    get() = RTget(entitySchema.childrenSyncStateAttr) as ChildrenSyncState
    set(value) {
      RTset(entitySchema.childrenSyncStateAttr, value)
    }

  override var index: Int
    get() = RTget(entitySchema.indexAttr) as Int
    set(value) {
      RTset(entitySchema.indexAttr, value)
    }

  override var debugStackId: DebugStackId
    get() = RTget(entitySchema.debugStackIdAttr) as DebugStackId
    set(value) {
      RTset(entitySchema.debugStackIdAttr, value)
    }

  override var presentation: DebugStackPresentation
    get() = RTget(entitySchema.presentationAttr) as DebugStackPresentation
    set(value) {
      RTset(entitySchema.presentationAttr, value)
    }

  /**
   * The reference is read back as the entity object and cast to DebugSuspensionEntity.
   */
  override var suspension: DebugSuspensionEntity
    get() = RTget(entitySchema.suspensionAttr) as DebugSuspensionEntity
    set(value) {
      RTset(entitySchema.suspensionAttr, value)
    }
}
