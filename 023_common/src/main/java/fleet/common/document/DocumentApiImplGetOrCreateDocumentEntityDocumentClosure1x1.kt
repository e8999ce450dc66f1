/*
 * Creates a DocumentEntity in the given change scope from document data and its
 * DocumentFileEntity, starting with an empty shared anchor storage.
 */
package fleet.common.document

import andel.AnchorStorage
import com.jetbrains.rhizomedb.ChangeScope

internal class DocumentApiImplGetOrCreateDocumentEntityDocumentClosure1x1(private val data: DocumentData, private val documentFile: DocumentFileEntity) : (ChangeScope) -> DocumentEntity {
  override fun invoke(changeScope: ChangeScope): DocumentEntity {
    return changeScope.new(DocumentEntity) {
      it[DocumentEntity.textAttr] = data.text
      // Writability is the inverse of the read-only attribute, so a read-only file yields a
      // non-writable document.
      it[DocumentEntity.writableAttr] = !data.attributes.isReadonly
      // The document reuses the edit log entity already held by its file entity.
      it[DocumentEntity.editLogAttr] = documentFile.editLogEntity
      it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
    }
  }
}
