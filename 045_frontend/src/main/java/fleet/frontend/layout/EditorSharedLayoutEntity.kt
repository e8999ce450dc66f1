/*
 * Defines a durable shared-tab entity that must reference exactly one editor and one document,
 * read through delegated properties.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.kernel.DurableEntityType

data class EditorSharedLayoutEntity(override val eid: EID) : SharedTabEntity {
  companion object : DurableEntityType<EditorSharedLayoutEntity>(EditorSharedLayoutEntity::class, ::EditorSharedLayoutEntity, SharedTabEntity) {
    /**
     * UNIQUE allows one layout per editor; CASCADE_DELETE_BY deletes this layout when its editor
     * is deleted.
     */
    val editorEntityAttr: Required<EditorEntity> = requiredRef("editorEntity", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    /**
     * Without flags, several layouts may reference one document.
     */
    val documentAttr: Required<DocumentEntity> = requiredRef("document")
  }

  val editorEntity: EditorEntity by editorEntityAttr
  val document: DocumentEntity by documentAttr
}
