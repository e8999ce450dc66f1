package fleet.common.document

import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.IOError
import fleet.api.RpcResult
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope

/**
 * Opens [fileAddress] as a binary file: records its size and a binary file entity for it, and watches the file so
 * the entity follows its changes. A file already open as binary is returned as it is.
 */
internal class DocumentApiImplOpenBinaryFileClosure3(
  private val documentApi: DocumentApiImpl,
  private val fileAddress: FileAddress,
) : suspend (CoroutineScope) -> RpcResult<UID, IOError> {
  override suspend fun invoke(scope: CoroutineScope): RpcResult<UID, IOError> {
    lookupOne(SharedOpenedFileEntity::fileAddress, fileAddress)?.binaryFileEntity?.let {
      return RpcResult.Success(it.uid)
    }
    val fs = waitForNotNull(DocumentApiImplOpenBinaryFileFsClosure3x1(fileAddress))
    val size = when (val attributes = fs.fs.fileAttributes(fileAddress.path)) {
      is RpcResult.Success -> attributes.value.length
      is RpcResult.Failure -> return attributes
    }
    val binaryFile = change(DocumentApiImplOpenBinaryFileBinaryFileBinaryFileEntityClosure3x1x1(fileAddress, documentApi, true))
    change(DocumentApiImplOpenBinaryFileClosure3x2(fileAddress, documentApi, binaryFile, size))
    documentApi.watchBinaryFileEntity(binaryFile, fs)
    return RpcResult.Success(binaryFile.uid)
  }
}
