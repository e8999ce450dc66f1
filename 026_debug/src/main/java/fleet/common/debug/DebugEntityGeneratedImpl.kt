/*
 * Implements DebugEntity on a rhizomedb BaseEntity with no backing fields: uid and
 * childrenSyncState are read through RTget and written through RTset, each keyed by an attribute
 * taken from entitySchema.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.UID

class DebugEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: DebugEntityGeneratedSchema) : BaseEntity(eid, DebugEntity::class, initialized), DebugEntity {
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) = RTset(this, entitySchema.uidAttr, value)

  override var childrenSyncState: ChildrenSyncState
    get() = RTget(this, entitySchema.childrenSyncStateAttr) as ChildrenSyncState
    set(value) = RTset(this, entitySchema.childrenSyncStateAttr, value)

  // The schema stores no presentation for this bare type; only the concrete debug entities have one.
  override val valuePresentation: fleet.protocol.debug.DebugValuePresentation?
    get() = null
}
