/*
 * Holds, as a database entity, a revert operation for one rename session, reached through its
 * required session reference.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

data class RenamePreviewRevertOperation(override val eid: EID) : Entity {
  companion object : EntityType<RenamePreviewRevertOperation>(RenamePreviewRevertOperation::class, ::RenamePreviewRevertOperation) {
    /**
     * Flagged to be deleted along with the referenced session.
     */
    val SessionAttr: Required<RenameNewSessionEntity> = requiredRef("session", RefFlags.CASCADE_DELETE_BY)
  }

  val session: RenameNewSessionEntity by SessionAttr
}
