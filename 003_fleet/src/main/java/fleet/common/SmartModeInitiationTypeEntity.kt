/*
 * Records, as a durable database entity, which initiation reason applies to a workspace, with both
 * attributes required and read through delegated properties.
 */
package fleet.common

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import fleet.kernel.DurableEntityType

data class SmartModeInitiationTypeEntity(override val eid: Int) : Entity {
  val workspace: WorkspaceEntity by WorkspaceAttr

  val smartModeInitiationType: SmartModeInitiationReason by SmartModeInitiationTypeAttr

  companion object : DurableEntityType<SmartModeInitiationTypeEntity>(SmartModeInitiationTypeEntity::class, ::SmartModeInitiationTypeEntity) {
    /**
     * UNIQUE allows at most one such entity per workspace, and CASCADE_DELETE_BY removes it when
     * that workspace is deleted.
     */
    val WorkspaceAttr: Attributes<SmartModeInitiationTypeEntity>.Required<WorkspaceEntity> = requiredRef<WorkspaceEntity>("workspace", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)

    /**
     * Stored as a plain value encoded with the reason type's serializer.
     */
    val SmartModeInitiationTypeAttr: Attributes<SmartModeInitiationTypeEntity>.Required<SmartModeInitiationReason> = requiredValue("smartModeInitiationType", SmartModeInitiationReason.serializer())
  }
}
