package fleet.frontend.notifications.exceptions

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.DocumentEntity

/**
 * Holds only eid. The document is read from the database through documentAttr.
 */
data class WithStackTraceEntity(override val eid: Int) : Entity {
  companion object : EntityType<WithStackTraceEntity>(WithStackTraceEntity::class, ::WithStackTraceEntity) {
    /**
     * UNIQUE allows at most one such entity per document. CASCADE_DELETE_BY ties this entity's
     * removal to deletion of its document.
     */
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }

  val document: DocumentEntity by documentAttr
}
