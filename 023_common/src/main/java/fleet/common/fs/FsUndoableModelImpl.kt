/*
 * Carries out filesystem operations on the serving host and reports each successful change as a
 * FileModificationResult on a send channel, with stored content that describes the state before
 * and after. Each override runs the operation through the parent model or through
 * fsApiWithHistory, and returns the IOError before sending anything if that operation fails. On
 * success it returns null after sending its records. Content blobs come either from
 * fsApiWithHistory's store-content calls or from contentStorageApi.createBlob. When limitFileSize
 * is set and a file is too large to store, most operations fall through to the parent and send no
 * record.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.api.getOrNull
import fleet.api.fileAttributesOrNull
import fleet.api.listDirectoryOrNull
import fleet.api.workspace.document.ContentChange
import fleet.api.workspace.document.ContentStorageApi
import fleet.api.workspace.document.FsApiWithHistory
import fleet.api.workspace.document.UndoApi.FileModificationResult
import fleet.api.workspace.document.UndoApi.FileModificationResult.FileChange
import fleet.common.DocumentService
import fleet.common.FsService
import fleet.common.document.DocumentFileEntity
import fleet.common.document.documentFileId
import fleet.common.topology.servingHostId
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.SendChannel

/**
 * hostId and fsApi come from the parent, which is built from the same FsService. The parent does
 * the plain, unrecorded version of each operation.
 */
internal class FsUndoableModelImpl(
  fsApi: FsService,
  private val fsApiWithHistory: FsApiWithHistory,
  changesChannel: SendChannel<FileModificationResult>,
  private val contentStorageApi: ContentStorageApi,
  private val limitFileSize: Boolean,
) : FsNonUndoableModel(fsApi.servingHostId, fsApi) {
  private val changesChannel: SendChannel<FileModificationResult> = changesChannel

  override suspend fun deleteDirectoryRecursively(path: ProtocolPath): IOError? {
    val channel = changesChannel
    // The directory record is sent once the delete has succeeded, then one record per deleted path
    // with its stored content.
    val deleteResult = fsApiWithHistory.deleteDirectoryStoreContent(path)
    // If the delete fails, no record is sent, not even the directory record.
    if (deleteResult !is RpcResult.Success) return (deleteResult as RpcResult.Failure).error
    val modification = FileModificationResult.FileChange(FileAddress(hostId, path), ContentChange(directoryBefore = true))
    channel.send(modification)
    val deletedPaths = deleteResult.value
    for(deletedPath in deletedPaths) {
      // Each deleted path gets its stored content as before and null as after. Its directory flag
      // and native attributes are kept so the path can be rebuilt.
      val change = FileModificationResult.FileChange(FileAddress(hostId, deletedPath.path), ContentChange(deletedPath.content, null, deletedPath.fileAttributes.isDirectory, fileAttributes = deletedPath.fileAttributes.nativeAttributes))
      changesChannel.send(change)
    }
    return null
  }

  override suspend fun deleteFile(path: ProtocolPath): IOError? {
    // A file that is too large is deleted without storing its content, so no record is sent for
    // it.
    if (limitFileSize && fsApiWithHistory.isTooLargeToStoreContents(path)) {
      return super.deleteFile(path)
    }
    // The attributes are read before the delete because they decide the branch and supply the
    // native attributes for the record.
    val attributesResult = fsApi.fileAttributes(path)
    if (attributesResult !is RpcResult.Success) return (attributesResult as RpcResult.Failure).error
    val fileAttributes = attributesResult.value
    val change = if (!fileAttributes.isDirectory) {
      // An open document is saved first, so the stored content keeps the editor's unsaved text.
      lookupOne(DocumentFileEntity::fileAddress, FileAddress(hostId, path))?.let {
        DocumentService.workspaceDocumentService().save(it.documentFileId(), OpenMode.Create, true)
      }
      val deleteResult = fsApiWithHistory.deleteFileStoreContent(path)
      if (deleteResult !is RpcResult.Success) return (deleteResult as RpcResult.Failure).error
      val removedPath = deleteResult.value
      ContentChange(removedPath.content, null, fileAttributes = fileAttributes.nativeAttributes)
    }
    else {
      // A directory is deleted by the parent, with no stored content. Its record only marks that a
      // directory existed.
      super.deleteFile(path)?.let { return it }
      ContentChange(directoryBefore = true)
    }
    changesChannel.send(FileChange(FileAddress(hostId, path), change))
    return null
  }

  override suspend fun createNewFile(path: ProtocolPath, content: ByteArray?): IOError? {
    super.createNewFile(path, content)?.let { return it }
    // Null content is stored as an empty blob, so contentAfter is never null here. A null
    // contentBefore marks the file as newly created.
    val contentAfter = contentStorageApi.createBlob(Blob(content ?: byteArrayOf()), null)
    changesChannel.send(FileChange(FileAddress(hostId, path), ContentChange(contentBefore = null, contentAfter = contentAfter)))
    return null
  }

  override suspend fun writeFile(path: ProtocolPath, content: ByteArray, openMode: OpenMode): IOError? {
    if (limitFileSize && fsApiWithHistory.isTooLargeToStoreContents(path)) {
      return super.writeFile(path, content, openMode)
    }
    // The current content is stored before the write. A failed read, for example when the file
    // does not exist yet, leaves contentBefore null.
    val contentBefore = fsApiWithHistory.readFileStoreContent(path).getOrNull()
    val contentAfter = contentStorageApi.createBlob(Blob(content), null)
    // The blob created above is what gets written, so the record's contentAfter matches the file's
    // new content.
    fsApiWithHistory.writeFile(path, contentAfter, null, openMode).errorOrNull()?.let { return it }

    changesChannel.send(FileChange(FileAddress(hostId, path), ContentChange(contentBefore = contentBefore, contentAfter = contentAfter)))
    return null
  }

  override suspend fun copyFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): IOError? {
    // The size limit is checked on the source, before anything is copied.
    if (limitFileSize && fsApiWithHistory.isTooLargeToStoreContents(source)) {
      return super.copyFile(source, target, openMode)
    }
    super.copyFile(source, target, openMode)?.let { return it }
    // The content is read back from the target, so the record holds what actually landed there.
    val readResult = fsApiWithHistory.readFileStoreContent(target)
    if (readResult !is RpcResult.Success) return (readResult as RpcResult.Failure).error
    val content = readResult.value
    changesChannel.send(FileChange(FileAddress(hostId, target), ContentChange(contentBefore = null, contentAfter = content)))
    return null
  }

  override suspend fun copyFromOther(sourceFs: FsApi, source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): IOError? {
    // The copy runs first because the size check and the content read need the target file. A
    // too-large target is a success with no record.
    super.copyFromOther(sourceFs, source, target, openMode)?.let { return it }

    if (limitFileSize && fsApiWithHistory.isTooLargeToStoreContents(target)) {
      return null
    }
    val readResult = fsApiWithHistory.readFileStoreContent(target)
    if (readResult !is RpcResult.Success) return (readResult as RpcResult.Failure).error
    val content = readResult.value
    changesChannel.send(FileChange(FileAddress(hostId, target), ContentChange(contentBefore = null, contentAfter = content)))
    return null
  }

  override suspend fun moveFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): IOError? {
    val fromAddress = FileAddress(hostId, source)
    val toAddress = FileAddress(hostId, target)

    // A missing source returns FileNotFound before any change is made.
    val sourceAttributes = fsApi.fileAttributesOrNull(source) ?: return IOError.FileNotFound("File not found")

    if (sourceAttributes.isDirectory) {
      // The listing is taken before the move because the source is gone afterwards. A failed
      // listing counts as not empty.
      val wasDirectoryEmpty = fsApi.listDirectoryOrNull(source)?.isEmpty() == true
      super.moveFile(source, target, openMode)?.let { return it }
      // only moves of empty directories are recorded
      if (wasDirectoryEmpty) {
        changesChannel.send(FileChange(fromAddress, ContentChange(directoryBefore = true)))
        changesChannel.send(FileChange(toAddress, ContentChange(directoryAfter = true)))
      }
    } else {
      val documentFile = lookupOne(DocumentFileEntity::fileAddress, fromAddress)
      // A file with no open document is recorded as two records: a creation at the target and a
      // deletion at the source, both holding the same content read from the target.
      if (documentFile?.document == null) {
        if (limitFileSize && fsApiWithHistory.isTooLargeToStoreContents(source)) {
          return super.moveFile(source, target, openMode)
        }
        super.moveFile(source, target, openMode)?.let { return it }
        val readResult = fsApiWithHistory.readFileStoreContent(target)
        if (readResult !is RpcResult.Success) return (readResult as RpcResult.Failure).error
        val content = readResult.value
        changesChannel.send(FileChange(toAddress, ContentChange(contentBefore = null, contentAfter = content)))
        changesChannel.send(FileChange(fromAddress, ContentChange(contentBefore = content, contentAfter = null)))
      } else {
        // A file with an open document is moved through the document service, so the document
        // follows the file.
        DocumentService.workspaceDocumentService().move(documentFile.documentFileId(), toAddress, false)?.let { return it }
        // The entity must still exist after the move before the move is recorded.
        if (!documentFile.exists()) return IOError.FileNotFound("Document file is missing after move")
        // A document move is recorded by its two addresses only, with no content.
        changesChannel.send(FileModificationResult.DocumentMoveResult(fromAddress, toAddress))
      }
    }
    return null
  }

  override suspend fun createDirectoryAll(path: ProtocolPath): IOError? {
    val createResult = fsApiWithHistory.createDirectoryAll(path)
    if (createResult !is RpcResult.Success) return (createResult as RpcResult.Failure).error
    val createdPaths = createResult.value
    // Each path that the call reports as created gets its own directoryAfter record.
    for(createdPath in createdPaths) {
      changesChannel.send(FileChange(FileAddress(hostId, createdPath), ContentChange(directoryAfter = true)))
    }
    return null
  }
}
