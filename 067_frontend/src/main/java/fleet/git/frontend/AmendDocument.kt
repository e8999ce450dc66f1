/*
 * Defines an entity pairing a working-copy document with an amend copy, both required references
 * flagged CASCADE_DELETE_BY.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity

/**
 * Because this is a data class of eid alone, two instances for the same entity compare equal.
 */
private data class AmendDocument(override val eid: Int) : Entity {
  val workingCopy: DocumentEntity by WorkingCopyAttr

  val amendCopy: DocumentEntity by AmendCopyAttr

  companion object : EntityType<AmendDocument>(AmendDocument::class, ::AmendDocument) {
    val WorkingCopyAttr = requiredRef<DocumentEntity>("workingCopy", RefFlags.CASCADE_DELETE_BY)

    val AmendCopyAttr = requiredRef<DocumentEntity>("amendCopy", RefFlags.CASCADE_DELETE_BY)
  }
}
