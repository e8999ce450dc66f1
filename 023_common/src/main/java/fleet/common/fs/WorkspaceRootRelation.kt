/*
 * Defines a durable, retractable entity that references a shared workspace root. When one is
 * retracted, it finds the project root that lists it and, after the retraction, deletes that
 * project root if no relations remain.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import com.jetbrains.rhizomedb.Version
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.kernel.DurableEntityType

@Version("2")
class WorkspaceRootRelation(override val eid: EID) : RetractableEntity {
  companion object : DurableEntityType<WorkspaceRootRelation>(WorkspaceRootRelation::class, 2, ::WorkspaceRootRelation) {
    /**
     * With CASCADE_DELETE_BY, deleting the referenced workspace root also deletes this relation.
     */
    val WorkspaceRootAttr: Required<SharedWorkspaceRootEntity> = requiredRef("workspaceRoot", RefFlags.CASCADE_DELETE_BY)
  }

  var workspaceRoot: SharedWorkspaceRootEntity by WorkspaceRootAttr

  // Removes the owning project root once its last workspace root relation is gone.
  override fun onRetract(): RetractableEntity.Callback {
    // The project root is found by reverse lookup before the retraction, while its reference to
    // this relation still exists. The result is null if no project root lists it.
    val sharedProjectRootEntity = entity(SharedProjectRootEntity.WorkspaceRootRelationsAttr, this)
    return RetractableEntity.Callback {
      // exists() guards against a project root that was already deleted by the time the callback
      // runs.
      if (sharedProjectRootEntity?.exists() == true && sharedProjectRootEntity.workspaceRootRelations.isEmpty()) {
        delete(sharedProjectRootEntity)
      }
    }
  }

}
