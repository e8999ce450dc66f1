/*
 * Implements WorkspaceIdEntity on top of a schema object. Each property, including the inherited
 * uid, holds no value of its own and instead reads or writes its schema attribute through RTget
 * and RTset. Each getter casts the stored value to the declared type, so a stored value of another
 * type fails at read time rather than at write time.
 */
package fleet.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.WorkspaceId
import fleet.util.UID

class WorkspaceIdEntityGeneratedImpl(
  eid: EID,
  initialized: Boolean,
  val entitySchema: WorkspaceIdEntityGeneratedSchema,
) : BaseEntity(eid, WorkspaceIdEntity::class, initialized), WorkspaceIdEntity {
  override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(value) = RTset(this, entitySchema.uidAttr, value)

  override var workspace: WorkspaceEntity
    get() = RTget(this, entitySchema.workspaceAttr) as WorkspaceEntity
    set(value) = RTset(this, entitySchema.workspaceAttr, value)

  override var workspaceId: WorkspaceId
    get() = RTget(this, entitySchema.workspaceIdAttr) as WorkspaceId
    set(value) = RTset(this, entitySchema.workspaceIdAttr, value)
}
