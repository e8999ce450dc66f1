/*
 * Packs a document, its head version and optional staged version into update parameters together
 * with their current texts and the file's conflict, which is null when the document has no file
 * address.
 */
package fleet.git.frontend

import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity
import kotlin.Triple

internal object GitDocumentDiffUpdateDiffClosure2 : (Triple<DocumentEntity, DocumentEntity, DocumentEntity?>) -> UpdateDiffParameters {
  override fun invoke(triple: Triple<DocumentEntity, DocumentEntity, DocumentEntity?>): UpdateDiffParameters {
    val (document, headDocument, stagedDocument) = triple
    val address = getDocumentFileEntity(document)?.fileAddress
    return UpdateDiffParameters(
      document,
      headDocument,
      stagedDocument,
      document.text,
      headDocument.text,
      stagedDocument?.text,
      if (address == null) null else getConflict(address)
    )
  }
}
