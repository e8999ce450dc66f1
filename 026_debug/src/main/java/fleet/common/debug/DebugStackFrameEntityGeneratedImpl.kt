/*
 * Gives a stack-frame entity, known by its integer eid, typed access to its stored values. Each
 * getter reads the attribute whose id the shared DebugStackFrameEntityGeneratedSchema holds, using
 * RTget, and casts the result. Each setter passes the new value to RTset under the same id. The
 * class keeps no values of its own, so every read and write goes through the store.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.api.SourcePosition
import fleet.protocol.debug.DebugStackFrameId
import fleet.protocol.debug.DebugStackFramePresentation
import fleet.util.UID

public class DebugStackFrameEntityGeneratedImpl public constructor(eid: Int, initialized: Boolean, public val entitySchema: DebugStackFrameEntityGeneratedSchema) : BaseEntity(eid, DebugStackFrameEntity::class, initialized), DebugStackFrameEntity {
  public override var debugStackFrameId: DebugStackFrameId
    get() = RTget(this, entitySchema.debugStackFrameIdAttr) as DebugStackFrameId
    set(id) {
      RTset(this, entitySchema.debugStackFrameIdAttr,id)
    }

  public override var index: Int
    get() = (RTget(this, entitySchema.indexAttr) as Number).toInt()
    set(i) {
      RTset(this, entitySchema.indexAttr,i)
    }

  public override var canBeDropped: Boolean
    get() = RTget(this, entitySchema.canBeDroppedAttr) as Boolean
    set(z) {
      RTset(this, entitySchema.canBeDroppedAttr,z)
    }

  public override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) {
      RTset(this, entitySchema.uidAttr,value)
    }

  public override var presentation: DebugStackFramePresentation
    get() = RTget(this, entitySchema.presentationAttr) as DebugStackFramePresentation
    set(presentation) {
      RTset(this, entitySchema.presentationAttr,presentation)
    }

  public override var stack: DebugStackEntity
    get() = RTget(this, entitySchema.stackAttr) as DebugStackEntity
    set(entity) {
      RTset(this, entitySchema.stackAttr,entity)
    }

  public override var position: SourcePosition?
    get() = RTget(this, entitySchema.positionAttr) as SourcePosition?
    set(position) {
      RTset(this, entitySchema.positionAttr,position)
    }

  public override var childrenSyncState: ChildrenSyncState
    get() = RTget(this, entitySchema.childrenSyncStateAttr) as ChildrenSyncState
    set(state) {
      RTset(this, entitySchema.childrenSyncStateAttr,state)
    }
}
