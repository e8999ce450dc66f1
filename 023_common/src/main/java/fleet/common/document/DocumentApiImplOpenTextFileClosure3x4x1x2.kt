package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.RpcResult

/**
 * The change that opens a file that could not be read: the document is made from [documentData] (the unsaved
 * content or empty text), and the read error is kept as the load error of its file entity.
 */
internal class DocumentApiImplOpenTextFileClosure3x4x1x2(
  private val fileAddress: FileAddress,
  private val documentApiImpl: DocumentApiImpl,
  private val documentData: DocumentData,
  private val unsavedContent: String?,
  private val readFileResult: RpcResult.Failure<IOError>,
) : (ChangeScope) -> Pair<DocumentRetainerEntity, Long> {
  override fun invoke(scope: ChangeScope): Pair<DocumentRetainerEntity, Long> {
    val document = with(documentApiImpl) { scope.getOrCreateDocumentEntity(documentData, unsavedContent) }
    entity(DocumentFileEntity.fileAddressAttr, fileAddress)?.loadError = readFileResult.error
    return scope.DocumentRetainer(document) to documentData.attributes.length
  }
}
