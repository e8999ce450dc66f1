/*
 * Declares a durable entity that pairs an editor config file's address with the document holding
 * that file. Both attributes are required and unique, and the companion exposes them under
 * lowercase JVM getter names.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.kernel.DurableEntityType

/**
 * @param fileAddress [FileAddress] of editor config file
 */
data class EditorConfigEntity(override val eid: Int) : Entity {
  var fileAddress: FileAddress by FileAddressAttr

  var editorConfigDocument: DocumentEntity by EditorConfigDocumentAttr

  companion object : DurableEntityType<EditorConfigEntity>(EditorConfigEntity::class, ::EditorConfigEntity) {
    /**
     * Unique indexing allows at most one entity per file address.
     */
    val FileAddressAttr = requiredValue("fileAddress", FileAddress.serializer(), Indexing.UNIQUE)
    val EditorConfigDocumentAttr = requiredRef<DocumentEntity>("editorConfigDocument", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)

    /**
     * These getters return the same attribute objects as the capitalized fields.
     */
    @get:JvmName("fileAddressAttr") val fileAddressAttr get() = FileAddressAttr
    @get:JvmName("editorConfigDocumentAttr") val editorConfigDocumentAttr get() = EditorConfigDocumentAttr
  }
}
