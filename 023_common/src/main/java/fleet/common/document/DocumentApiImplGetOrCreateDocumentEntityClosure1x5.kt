/*
 * Fills a DocumentBirthDataEntity from DocumentData, using its file address as the birth name and
 * its content handle as the content at open.
 */
package fleet.common.document

internal class DocumentApiImplGetOrCreateDocumentEntityClosure1x5(private val document: DocumentEntity, private val data: DocumentData) : (DocumentBirthDataEntity) -> Unit {
  override fun invoke(birthDataEntity: DocumentBirthDataEntity) {
    birthDataEntity.document = document
    birthDataEntity.birthName = data.fileAddress
    // Throws IllegalStateException when the data has no content handle.
    birthDataEntity.contentAtOpen = checkNotNull(data.contentHandle)
  }
}
