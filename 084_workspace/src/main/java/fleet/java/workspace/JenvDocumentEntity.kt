/*
 * A database entity whose document property reads a required reference to a document entity,
 * stored under the attribute named "document".
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.common.document.DocumentEntity

/**
 * Entity referencing the document of a jenv file.
 */
internal data class JenvDocumentEntity(override val eid: EID) : Entity {
  val document: DocumentEntity by DocumentAttr

  companion object : EntityType<JenvDocumentEntity>(JenvDocumentEntity::class, ::JenvDocumentEntity) {
    val DocumentAttr: Required<DocumentEntity> = requiredRef("document")
  }
}
