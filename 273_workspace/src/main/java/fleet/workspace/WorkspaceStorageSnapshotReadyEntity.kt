/*
 * Defines an entity that holds nothing but its eid, so only its presence carries meaning.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

data class WorkspaceStorageSnapshotReadyEntity(override val eid: EID) : Entity {
  /**
   * The companion passes the constructor, so instances are built from an eid alone.
   */
  companion object : EntityType<WorkspaceStorageSnapshotReadyEntity>(WorkspaceStorageSnapshotReadyEntity::class, ::WorkspaceStorageSnapshotReadyEntity)
}
