/*
 * Fills a DocumentBirthDataEntity for a document restored from a DeletedDocumentEntity, copying
 * its first file address and content at open.
 */
package fleet.common.document

internal class DocumentApiImplGetOrCreateDocumentEntityClosure1x4(private val document: DocumentEntity, private val deletedDocument: DeletedDocumentEntity) : (DocumentBirthDataEntity) -> Unit {
  override fun invoke(birthDataEntity: DocumentBirthDataEntity) {
    birthDataEntity.document = document
    // Each !! throws if the deleted document lacks that value.
    birthDataEntity.birthName = deletedDocument.firstFileAddress!!
    birthDataEntity.contentAtOpen = deletedDocument.contentAtOpen!!
  }
}
