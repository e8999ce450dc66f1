package fleet.api.workspace.document

import fleet.api.FileAddress
import fleet.api.FileAttributes
import fleet.api.IOError
import fleet.api.NativeFileAttributes
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.serialization.Serializable

/**
 * What a change did to one path: its content before and after (null where there was no file), whether a directory
 * was there before and after, and the native attributes the file had.
 */
@Serializable
data class ContentChange(
  val contentBefore: ContentStorageApi.BlobObjectHandle? = null,
  val contentAfter: ContentStorageApi.BlobObjectHandle? = null,
  val directoryBefore: Boolean = false,
  val directoryAfter: Boolean = false,
  val fileAttributes: NativeFileAttributes? = null,
) {
  val before: ContentStorageApi.BlobObjectHandle? get() = contentBefore
  val after: ContentStorageApi.BlobObjectHandle? get() = contentAfter
  val nativeAttributes: NativeFileAttributes? get() = fileAttributes
}

/** A path that was deleted, with its stored content and its attributes. */
@Serializable
data class DeletedPath(val path: ProtocolPath, val content: ContentStorageApi.BlobObjectHandle?, val fileAttributes: FileAttributes)

/** File operations that keep the contents they replace in a [ContentStorageApi], so that they can be undone. */
interface FsApiWithHistory {
  suspend fun deleteFileStoreContent(path: ProtocolPath): RpcResult<DeletedPath, IOError>
  suspend fun deleteDirectoryStoreContent(root: ProtocolPath): RpcResult<List<DeletedPath>, IOError>
  suspend fun readFileStoreContent(path: ProtocolPath): RpcResult<ContentStorageApi.BlobObjectHandle, IOError>
  suspend fun isTooLargeToStoreContents(path: ProtocolPath): Boolean
  suspend fun writeFile(path: ProtocolPath, content: ContentStorageApi.BlobObjectHandle, expectedHash: Blob?, openMode: OpenMode): RpcResult<Blob, IOError>
  /** Creates [path] and its missing parents; the result lists the directories it created. */
  suspend fun createDirectoryAll(path: ProtocolPath): RpcResult<List<ProtocolPath>, IOError>

  /** Writes the chunks of [byteStream] to [path] with [openMode] (over a file of [expectedHash] when given), keeping the contents before and after. */
  suspend fun writeFileStoreContents(path: ProtocolPath, byteStream: ReceiveChannel<Blob>, expectedHash: Blob?, openMode: OpenMode): RpcResult<ContentChange, IOError>

  /**
   * Creates the file [fileAddress] with the chunks of [content] (when [expectedHash] is given, overwrites a file of
   * that hash) and tells what changed.
   */
  suspend fun writeFileContent(fileAddress: FileAddress, content: ReceiveChannel<Blob>, expectedHash: Blob?): RpcResult<ContentChange, IOError> =
    writeFileStoreContents(fileAddress.path, content, expectedHash, if (expectedHash == null) OpenMode.New else OpenMode.Existing)

  /** Overwrites [fileAddress], which must still hold the content of [expected], with the chunks of [content]. */
  suspend fun writeFileContentExpecting(
    fileAddress: FileAddress,
    expected: ContentStorageApi.BlobObjectHandle,
    content: ReceiveChannel<Blob>,
  ): RpcResult<ContentChange, IOError> = writeFileContent(fileAddress, content, expected.fileHash)
}
