package fleet.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.util.UID

/** Reads and writes the initiation record's attributes under the ids held by [entitySchema]. */
class SmartModeInitiationTypeEntityGeneratedImpl(
  eid: Int, initialized: Boolean,
  val entitySchema: SmartModeInitiationTypeEntityGeneratedSchema,
) : BaseEntity(eid, SmartModeInitiationTypeEntity::class, initialized), SmartModeInitiationTypeEntity {
  override var uid: UID
    get() = RTget(entitySchema.uidAttr) as UID
    set(value) = RTset(entitySchema.uidAttr, value)

  override var workspace: WorkspaceEntity
    get() = RTget(entitySchema.workspaceAttr) as WorkspaceEntity
    set(value) = RTset(entitySchema.workspaceAttr, value)

  override var smartModeInitiationType: SmartModeInitiationReason
    get() = RTget(entitySchema.smartModeInitiationTypeAttr) as SmartModeInitiationReason
    set(value) = RTset(entitySchema.smartModeInitiationTypeAttr, value)
}
