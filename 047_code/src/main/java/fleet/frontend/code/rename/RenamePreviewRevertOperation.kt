/*
 * Attaches per-document versioned operations to a rename session through a required session
 * reference. RenameNewSessionEntity.previewRevertOperation uses that reference to find this
 * entity.
 */
package fleet.frontend.code.rename

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.workspace.document.VersionedOperation
import fleet.common.document.DocumentEntity

/**
 * Holds, per document, the operation that reverts the preview of a rename session.
 */
data class RenamePreviewRevertOperation(override val eid: EID) : Entity {
  val session by sessionAttr
  val operationPerDoc by operationPerDocAttr

  companion object : EntityType<RenamePreviewRevertOperation>(RenamePreviewRevertOperation::class,
                                                              ::RenamePreviewRevertOperation) {
    val sessionAttr = requiredRef<RenameNewSessionEntity>("session", RefFlags.CASCADE_DELETE_BY)
    /**
     * The map is declared with requiredTransient rather than a serialized value, and the type
     * extends EntityType, not DurableEntityType.
     */
    val operationPerDocAttr = requiredTransient<Map<DocumentEntity, VersionedOperation>>("operationPerDoc")
  }
}
