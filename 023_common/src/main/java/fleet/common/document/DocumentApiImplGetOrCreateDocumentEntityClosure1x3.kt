/*
 * Creates a DocumentCodeProfileEntity in the given change scope that links the captured document
 * to a DocumentLocation built from the data's file address.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.workspace.DocumentLocation

internal class DocumentApiImplGetOrCreateDocumentEntityClosure1x3(private val document: DocumentEntity, private val data: DocumentData) : (ChangeScope) -> DocumentCodeProfileEntity {
  override fun invoke(changeScope: ChangeScope): DocumentCodeProfileEntity {
    return changeScope.new(DocumentCodeProfileEntity) {
      it[DocumentCodeProfileEntity.documentAttr] = document
      it[DocumentCodeProfileEntity.locationAttr] = DocumentLocation(data.fileAddress)
    }
  }
}
