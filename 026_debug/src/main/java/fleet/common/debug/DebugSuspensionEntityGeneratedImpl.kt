/*
 * Backs each debug suspension entity with database storage. Every getter reads, through RTget, the
 * attribute whose id the shared schema holds and casts the result. Every setter writes through
 * RTset. Instances therefore keep no field values of their own, and all of them reuse the one
 * schema that the registrar builds and that create passes in.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.protocol.debug.DebugBreakpointId
import fleet.protocol.debug.DebugSuspensionId
import fleet.util.UID

/**
 * eid and initialized go straight to BaseEntity, while entitySchema supplies the attribute ids for
 * all six properties.
 */
public class DebugSuspensionEntityGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    public val entitySchema: DebugSuspensionEntityGeneratedSchema,
) : BaseEntity(eid, DebugSuspensionEntity::class, initialized), DebugSuspensionEntity {
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(uid) { RTset(this, entitySchema.uidAttr, uid) }

  override var childrenSyncState: ChildrenSyncState
    get() = RTget(this, entitySchema.childrenSyncStateAttr) as ChildrenSyncState
    set(childrenSyncState) { RTset(this, entitySchema.childrenSyncStateAttr, childrenSyncState) }

  override var backend: DebugBackendService
    get() = RTget(this, entitySchema.backendAttr) as DebugBackendService
    set(backend) { RTset(this, entitySchema.backendAttr, backend) }

  /**
   * This is the only nullable cast here, so an unset breakpoint reads as null. A null stored value
   * fails every other getter's cast.
   */
  override var breakpointId: DebugBreakpointId?
    get() = RTget(this, entitySchema.breakpointIdAttr) as DebugBreakpointId?
    set(breakpointId) { RTset(this, entitySchema.breakpointIdAttr, breakpointId) }

  override var session: DebugSessionEntity
    get() = RTget(this, entitySchema.sessionAttr) as DebugSessionEntity
    set(session) { RTset(this, entitySchema.sessionAttr, session) }

  override var suspensionId: DebugSuspensionId
    get() = RTget(this, entitySchema.suspensionIdAttr) as DebugSuspensionId
    set(suspensionId) { RTset(this, entitySchema.suspensionIdAttr, suspensionId) }
}
