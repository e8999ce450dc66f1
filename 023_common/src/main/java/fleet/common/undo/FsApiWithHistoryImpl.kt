/*
 * Wraps a file-system API so that deletes and writes record the file content before and after the
 * change as content-storage blobs, which can later be used to restore it. Each delete or write
 * reads the bytes and detected charset through readContentAndCharset, runs the operation on the
 * wrapped FsApi, and returns handles made by contentStorageApi. Deleting a directory walks its
 * tree, deletes each non-directory entry one by one to keep its content, then removes the root
 * recursively and clears document entities beneath it. FsApi failures, and IOExceptions thrown
 * while reading, come back as RpcResult failures.
 */
package fleet.common.undo

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.parent
import fleet.api.RpcResult
import fleet.api.fileAttributesOrNull
import fleet.api.exists
import fleet.api.ioError
import fleet.api.isDirectory
import fleet.api.listDirectoryOrNull
import fleet.api.onFailure
import fleet.api.readFile
import fleet.api.toRpcResult
import fleet.api.unwrap
import fleet.api.workspace.document.ContentChange
import fleet.api.workspace.document.ContentStorageApi
import fleet.api.workspace.document.DeletedPath
import fleet.api.workspace.document.FsApiWithHistory
import fleet.api.writeFile
import fleet.common.fs.deleteDocumentEntities
import fleet.kernel.change
import fleet.rpc.core.Blob
import java.io.IOException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consume

class FsApiWithHistoryImpl(private val fsApi: FsApi,
                           private val hostId: HostId,
                           private val contentStorageApi: ContentStorageApi,
) : FsApiWithHistory {

  /**
   * Content is read before attributes are fetched and before the delete, so a failed read leaves
   * the file on disk. Document entities are cleared only after the delete succeeds.
   */
  override suspend fun deleteFileStoreContent(path: ProtocolPath): RpcResult<DeletedPath, IOError> {
    val contentBefore = try {
      readContentAndCharset(path).toRpcResult().onFailure { return RpcResult.failure(it) }
    }
    catch (e: IOException) {
      return RpcResult.failure(ioError(e))
    }
    val attributes = fsApi.fileAttributes(path, false, false).onFailure { return RpcResult.failure(it) }
    fsApi.delete(path, false).onFailure { return RpcResult.failure(it) }

    deleteDocumentEntities(hostId, path)
    return DeletedPath(path, contentStorageApi.createBlob(contentBefore.content, contentBefore.charset), attributes).toRpcResult()
  }

  override suspend fun deleteDirectoryStoreContent(root: ProtocolPath): RpcResult<List<DeletedPath>, IOError> {
    // Uses an explicit stack, so traversal is depth-first: removeLast takes the most recently
    // added directory. Only leaves are collected, and the set holds each path once.
    val deletedPaths = buildSet<ProtocolPath> {
      val frontier = mutableListOf(root)
      while (frontier.isNotEmpty()) {
        val path = frontier.removeLast()
        val list = fsApi.listDirectory(path, true, false).onFailure { return RpcResult.failure(it) }
        for (entry in list) {
          val childPath = path.child(entry.name)
          // Real directories are traversed; files and symlinked directories are collected
          if (entry.attributes!!.isDirectory && !entry.attributes!!.isSymlink) {
            frontier += childPath
          }
          else {
            add(childPath)
          }
        }
      }
    }.map { path ->
      deleteFileStoreContent(path).onFailure { return RpcResult.failure(it) }
    }.toList()

    // By now only real directories should remain under root, so the recursive delete mostly
    // removes empty folders.
    fsApi.delete(root, true).onFailure { return RpcResult.failure(it) }

    deleteDocumentsInSubdir(root)
    return deletedPaths.toRpcResult()
  }

  internal suspend fun deleteDocumentsInSubdir(path: ProtocolPath) {
    val addressPrefix = FileAddress(hostId, path)
    // The host-and-path address is passed as a prefix to the closure that change runs.
    change(FsApiWithHistoryImplDeleteDocumentsInSubdirClosure2(addressPrefix))
  }

  override suspend fun readFileStoreContent(path: ProtocolPath): RpcResult<ContentStorageApi.BlobObjectHandle, IOError> {
    val content = try {
      readContentAndCharset(path).toRpcResult().onFailure { return RpcResult.failure(it) }
    }
    catch (e: IOException) {
      return RpcResult.failure(ioError(e))
    }
    return RpcResult.success(contentStorageApi.createBlob(content.content, content.charset))
  }

  override suspend fun writeFileStoreContents(path: ProtocolPath, byteStream: ReceiveChannel<Blob>, expectedHash: Blob?, openMode: OpenMode): RpcResult<ContentChange, IOError> {
    return byteStream.consume {
      // Prior content is read only when an expected hash is given; otherwise contentBeforeHandle
      // stays null, as for a newly created file.
      val contentBefore = expectedHash?.let {
        try {
          readContentAndCharset(path).toRpcResult().onFailure { return RpcResult.failure(it) }
        }
        catch (e: IOException) {
          return RpcResult.failure(ioError(e))
        }
      }
      val contentBeforeHandle = contentBefore?.let { contentStorageApi.createBlob(it.content, it.charset) }

      fsApi.writeFile(path, byteStream, expectedHash, openMode).await().onFailure { error ->
        // Restore the previous content if the write failed
        if (contentBefore != null) {
          // Best-effort rollback with no hash check; its own result is ignored, and the original
          // write error is still returned.
          fsApi.writeFile(path, contentBefore.content.bytes, null, OpenMode.Existing)
        }
        return RpcResult.failure(error)
      }

      val contentAfter = try {
        // The new content is read back from disk because the channel has already been consumed by
        // the write.
        readContentAndCharset(path).toRpcResult().onFailure { return RpcResult.failure(it) }
      }
      catch (e: IOException) {
        return RpcResult.failure(ioError(e))
      }
      val contentAfterHandle = contentStorageApi.createBlob(contentAfter.content, contentAfter.charset)
      ContentChange(contentBeforeHandle, contentAfterHandle).toRpcResult()
    }
  }

  private suspend fun readContentAndCharset(path: ProtocolPath): ContentAndCharset {
    val byteArray = fsApi.readFile(path).unwrap()
    val content = Blob(byteArray)
    val charset = fsApi.detectCharset(path).unwrap()

    return ContentAndCharset(content, charset)
  }

  /**
   * Examples: missing attributes gives true; a 131072-byte file gives false, and one of 131073
   * bytes gives true; an empty directory gives false; a non-empty or unlistable directory gives
   * true.
   */
  override suspend fun isTooLargeToStoreContents(path: ProtocolPath): Boolean {
    val attributes = fsApi.fileAttributesOrNull(path)
    if (attributes == null) {
      return true
    }
    if (!attributes.isDirectory) {
      return attributes.length > 128 * 1024
    }
    val list = fsApi.listDirectoryOrNull(path, false, false)
    return list == null || list.isNotEmpty()
  }

  override suspend fun writeFile(path: ProtocolPath, content: ContentStorageApi.BlobObjectHandle, expectedHash: Blob?, openMode: OpenMode): RpcResult<Blob, IOError> {
    val contentBlob = contentStorageApi.readBlob(content)
    return fsApi.writeFile(path, contentBlob.bytes, expectedHash, openMode)
  }

  override suspend fun createDirectoryAll(path: ProtocolPath): RpcResult<List<ProtocolPath>, IOError> {
    // Collects path and each missing ancestor, stopping at the first one that exists or when there
    // is no parent. This is done before creation, since afterward all of them exist. For example,
    // if /a exists, creating /a/b/c yields [/a/b/c, /a/b].
    val createdDirectories = buildList {
      var curPath: ProtocolPath? = path
      while (curPath != null && !fsApi.exists(curPath)) {
        add(curPath)
        curPath = curPath.parent()
      }
    }
    val r = fsApi.createDirectoryAll(path)
    return when (r) {
      is RpcResult.Success -> RpcResult.success(createdDirectories)
      is RpcResult.Failure -> RpcResult.failure(r.error)
    }
  }

}
