/*
 * Implements DebugVariableEntity as a BaseEntity whose properties live in the database rather than
 * in fields. Each getter reads the value stored under the attribute id from the schema object and
 * casts it, and each setter writes the value back under the same id. The schema passed in must
 * carry an id for every attribute used here.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.protocol.debug.DebugVariableAction
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation
import fleet.util.UID

class DebugVariableEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DebugVariableEntityGeneratedSchema) : BaseEntity(eid = eid, entityClass = DebugVariableEntity::class, initialized = initialized), DebugVariableEntity {
  override var action : DebugVariableAction?
      get() = this.RTget((entitySchema.actionAttr)) as DebugVariableAction?
      set(value) = this.RTset(entitySchema.actionAttr, value)
  /**
   * Non-null properties such as this one cast straight to a non-null type, so reading an unset
   * value fails at the cast, while nullable ones like action read back as null.
   */
  override var childrenSyncState : ChildrenSyncState
      get() = this.RTget((entitySchema.childrenSyncStateAttr)) as ChildrenSyncState
      set(value) = this.RTset(entitySchema.childrenSyncStateAttr, value)
  override var debugVariableId : DebugVariableId
      get() = this.RTget((entitySchema.debugVariableIdAttr)) as DebugVariableId
      set(value) = this.RTset(entitySchema.debugVariableIdAttr, value)
  override var evaluationElapsedTime : kotlin.Long?
      get() = this.RTget((entitySchema.evaluationElapsedTimeAttr)) as kotlin.Long?
      set(value) = this.RTset(entitySchema.evaluationElapsedTimeAttr, value)
  override var frame : DebugStackFrameEntity
      get() = this.RTget((entitySchema.frameAttr)) as DebugStackFrameEntity
      set(value) = this.RTset(entitySchema.frameAttr, value)
  /**
   * The stored value is read as any Number and narrowed with toInt, so a stored Long of 5 comes
   * back as the Int 5.
   */
  override var index : Int
      get() = (this.RTget(entitySchema.indexAttr) as Number).toInt()
      set(value) = this.RTset(entitySchema.indexAttr, value)
  override var parent : DebugEntity?
      get() = this.RTget((entitySchema.parentAttr)) as DebugEntity?
      set(value) = this.RTset(entitySchema.parentAttr, value)
  override var presentation : DebugVariablePresentation
      get() = this.RTget((entitySchema.presentationAttr)) as DebugVariablePresentation
      set(value) = this.RTset(entitySchema.presentationAttr, value)
  override var uid : UID
      get() = this.RTget((entitySchema.uidAttr)) as UID
      set(value) = this.RTset(entitySchema.uidAttr, value)
}
