/*
 * Stores one durable database entity that pairs a workspace entity with its serializable
 * WorkspaceId, both as required attributes.
 */
package fleet.common

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.WorkspaceId
import fleet.kernel.DurableEntityType

data class WorkspaceIdEntity(override val eid: Int) : Entity {
  val workspace: WorkspaceEntity by WorkspaceAttr
  val workspaceId: WorkspaceId by WorkspaceIdAttr


  companion object : DurableEntityType<WorkspaceIdEntity>(WorkspaceIdEntity::class, ::WorkspaceIdEntity, *emptyArray()) {
    /**
     * The UNIQUE flag allows only one such entity to reference a given workspace, and
     * CASCADE_DELETE_BY ties this entity's deletion to that workspace's deletion.
     */
    val WorkspaceAttr: Required<WorkspaceEntity> = requiredRef("workspace", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    /**
     * The unique index makes each WorkspaceId map to one entity.
     */
    val WorkspaceIdAttr: Required<WorkspaceId> = requiredValue("workspaceId", WorkspaceId.serializer(), Indexing.UNIQUE)
  }
}
