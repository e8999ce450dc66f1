package fleet.common.document

/** The document of a managed document entry. */
internal object DocumentsReclaimingDocumentsReclaimingClosure3 : (ManagedDocumentEntity) -> DocumentEntity {
  override fun invoke(managedDocument: ManagedDocumentEntity): DocumentEntity = managedDocument.document
}
