/*
 * Stores a debug value entity's properties in the database through RTget and RTset, using
 * attribute ids taken from its schema.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.UID

public class DebugValueEntityGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    public val entitySchema: DebugValueEntityGeneratedSchema,
) : BaseEntity(eid, DebugValueEntity::class, initialized), DebugValueEntity {
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(uid) { RTset(this, entitySchema.uidAttr, uid) }

  override var childrenSyncState: ChildrenSyncState
    get() = RTget(this, entitySchema.childrenSyncStateAttr) as ChildrenSyncState
    set(childrenSyncState) { RTset(this, entitySchema.childrenSyncStateAttr, childrenSyncState) }

  // The schema stores no presentation for this bare type; only the concrete debug entities have one.
  override val valuePresentation: fleet.protocol.debug.DebugValuePresentation?
    get() = null

  /**
   * Reads the stored value as any Number and narrows it with toInt. A stored Long 5 reads as 5,
   * but a value beyond Int range keeps only its low 32 bits.
   */
  override var index: Int
    get() = (RTget(this, entitySchema.indexAttr) as Number).toInt()
    set(index) { RTset(this, entitySchema.indexAttr, index) }
}
