/*
 * Points a ManagedDocumentEntity at the captured DocumentEntity by assigning its document property
 * on invocation.
 */
package fleet.common.document

internal class DocumentApiImplGetOrCreateDocumentEntityClosure1x2(private val document: DocumentEntity) : (ManagedDocumentEntity) -> Unit {
  override fun invoke(managedDocumentEntity: ManagedDocumentEntity) {
    managedDocumentEntity.document = document
  }
}
