package fleet.common.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.RpcResult

/**
 * The change that opens a read file: the document of [fileAddress] (made from the read data, with the unsaved
 * content over it when there is one) and a retainer keeping it, with the file's size. A document of the file that was
 * deleted (reclaimed) comes back with its id, edit log and undo logs.
 */
internal class DocumentApiImplOpenTextFileClosure3x4x1x1(
  private val fileAddress: FileAddress,
  private val documentApiImpl: DocumentApiImpl,
  private val readFileResult: RpcResult.Success<DocumentData>,
  private val unsavedContent: String?,
) : (ChangeScope) -> Pair<DocumentRetainerEntity, Long> {
  override fun invoke(scope: ChangeScope): Pair<DocumentRetainerEntity, Long> {
    val data = readFileResult.value
    val document = with(documentApiImpl) { scope.getOrCreateDocumentEntity(data, unsavedContent, lookupOne(DeletedDocumentEntity::lastFileAddress, fileAddress)) }
    return scope.DocumentRetainer(document) to data.attributes.length
  }
}
