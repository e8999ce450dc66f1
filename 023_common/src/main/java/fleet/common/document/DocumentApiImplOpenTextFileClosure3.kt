package fleet.common.document

import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.tracing.spannedScope
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope

/**
 * Opens [fileAddress] as a text document: the unsaved copy kept for it, if any, is handed on together with the file
 * system service of its host, waited for until it is there.
 */
internal class DocumentApiImplOpenTextFileClosure3(
  private val documentApiImpl: DocumentApiImpl,
  private val fileAddress: FileAddress,
) : suspend (CoroutineScope) -> RpcResult<UID, IOError> {
  override suspend fun invoke(scope: CoroutineScope): RpcResult<UID, IOError> {
    val unsavedKey = entity(UnsavedDocumentEntity.fileAddressAttr, fileAddress)?.key
    return withUnsavedDocumentContent(unsavedKey) { unsavedContent ->
      val fsService = spannedScope("fsService",
                                   DocumentApiImplOpenTextFileFsServiceClosure3x4x1(fileAddress),
                                   DocumentApiImplOpenTextFileFsServiceClosure3x4x2(fileAddress))
      DocumentApiImplOpenTextFileClosure3x4x1(fsService, fileAddress, documentApiImpl)(this, unsavedContent)
    }
  }
}
