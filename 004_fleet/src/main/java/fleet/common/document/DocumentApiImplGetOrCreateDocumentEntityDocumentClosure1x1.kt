/*
 * Creates a document entity in a change scope. Its text and writability come from the loaded data,
 * its edit log from the owning file entity, and its shared anchor storage starts empty.
 */
package fleet.common.document

import andel.AnchorStorage

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder

internal class DocumentApiImplGetOrCreateDocumentEntityDocumentClosure1x1(private val data: DocumentData, private val documentFile: DocumentFileEntity) : (ChangeScope) -> DocumentEntity {
  override fun invoke(scope: ChangeScope): DocumentEntity {
    return scope.new(DocumentEntity, ::initDocument)
  }

  private fun initDocument(target: EntityBuilder.Target) {
    target.set(DocumentEntity.textAttr, data.text)
    // Writability is the inverse of the read-only flag, so read-only data yields a non-writable
    // document.
    target.set(DocumentEntity.writableAttr, !data.attributes.isReadonly)
    // The document points at the file entity's edit log entity rather than making its own.
    target.set(DocumentEntity.editLogAttr, documentFile.editLogEntity)
    target.set(DocumentEntity.sharedAnchorStorageAttr, AnchorStorage.empty())
  }
}
