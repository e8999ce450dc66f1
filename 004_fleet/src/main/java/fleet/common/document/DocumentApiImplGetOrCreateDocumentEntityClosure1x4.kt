/*
 * Given a change scope, marks the captured document as managed and then creates and returns a code
 * profile entity for it. The profile's location is built from the data's file address.
 */
package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder

import fleet.api.workspace.DocumentLocation

internal class DocumentApiImplGetOrCreateDocumentEntityClosure1x4(private val document: DocumentEntity, private val data: DocumentData) : (ChangeScope) -> DocumentCodeProfileEntity {
  override fun invoke(scope: ChangeScope): DocumentCodeProfileEntity {
    // Register the document as a managed document before creating its code profile
    scope.new(ManagedDocumentEntity, ::initManagedDocument)
    
    return scope.createCodeProfileEntity(document, DocumentLocation(data.fileAddress))
  }

  /**
   * Only the document reference is set on the new managed document entity.
   */
  private fun initManagedDocument(target: EntityBuilder.Target) {
    target.set(ManagedDocumentEntity.documentAttr, document)
  }
}
