/*
 * Carries out file and directory operations on one host through the filesystem service and keeps
 * document entities in step with the results. Writes, copies and moves first create the parent
 * directories of their target and stop at the first error. Deletes and moves touch entities only
 * after the filesystem call succeeds. Copying from another filesystem reads the source into a
 * channel, then hands both channels to a coroutine scope that writes the target.
 */
package fleet.common.fs

import fleet.api.FileAddress
import fleet.api.FsApi
import fleet.api.HostId
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.createFile
import fleet.api.errorOrNull
import fleet.api.parent
import fleet.api.writeFile
import fleet.common.FsService
import fleet.kernel.change
import fleet.rpc.core.Blob
import fleet.util.channels.channels
import kotlinx.coroutines.coroutineScope

/**
 * hostId is paired with each path to find the document entities that deletes and moves update.
 */
open class FsNonUndoableModel(val hostId: HostId, override val fsApi: FsService) : FsUndoableModel {
  override suspend fun deleteDirectoryRecursively(path: ProtocolPath): IOError? {
    // The second argument asks for a recursive delete, and entities under the path are removed
    // only when no error came back.
    val error = fsApi.delete(path, true).errorOrNull()
    if (error == null) {
      deleteDocumentEntitiesMultiple(hostId, path)
    }
    return error
  }

  override suspend fun deleteFile(path: ProtocolPath): IOError? {
    val error = fsApi.delete(path, false).errorOrNull()
    if (error == null) {
      deleteDocumentEntities(hostId, path)
    }
    return error
  }

  override suspend fun createNewFile(path: ProtocolPath, content: ByteArray?): IOError? {
    // A path without a parent, such as the root, fails here before any directory is created or any
    // RPC is made.
    val parentPath = path.parent() ?: return IOError.Other("Cannot create file outside root")
    createDirectoryAll(parentPath)?.let { return it }
    return if (content != null) {
      fsApi.createFile(path, content).errorOrNull()
    } else {
      // Without content, createFile gives a pending result that must be awaited before its error
      // can be read.
      fsApi.createFile(path).await().errorOrNull()
    }
  }

  override suspend fun writeFile(path: ProtocolPath, content: ByteArray, openMode: OpenMode): IOError? {
    val parentPath = path.parent() ?: return IOError.Other("Cannot create file outside root")
    createDirectoryAll(parentPath)?.let { return it }
    return fsApi.writeFile(path, content, mode = openMode).errorOrNull()
  }

  override suspend fun copyFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): IOError? {
    // Unlike createNewFile, a target with no parent skips directory creation instead of failing.
    target.parent()?.let { parent ->
      createDirectoryAll(parent)?.let { error ->
        return error
      }
    }
    return fsApi.copyFile(source, target, openMode).errorOrNull()
  }

  override suspend fun copyFromOther(sourceFs: FsApi, source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): IOError? {
    val (write, read) = channels<RpcResult<Blob, IOError>>()
    // A failed read returns its error before any directory is created at the target.
    when (val readResult = sourceFs.readFile(source, write)) {
      is RpcResult.Success -> {
        target.parent()?.let { parent ->
          createDirectoryAll(parent)?.let { error ->
            return error
          }
        }
        val (bufferWrite, bufferRead) = channels<Blob>()
        return coroutineScope(FsNonUndoableModelCopyFromOtherClosure5(bufferWrite, this, target, bufferRead, openMode, read))
      }
      is RpcResult.Failure -> return readResult.error
    }
  }

  override suspend fun moveFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): IOError? {
    target.parent()?.let { parent ->
      createDirectoryAll(parent)?.let { error ->
        return error
      }
    }
    when (val moveResult = fsApi.moveFile(source, target, openMode)) {
      is RpcResult.Success -> {
        val oldAddress = FileAddress(hostId, source)
        val newAddress = FileAddress(hostId, target)
        // Entities are moved from the old address to the new one only after the filesystem move
        // has succeeded.
        change(FsNonUndoableModelMoveFileClosure5(oldAddress, newAddress))
      }
      is RpcResult.Failure -> return moveResult.error
    }
    // Null means the move succeeded.
    return null
  }

  override suspend fun createDirectoryAll(path: ProtocolPath): IOError? {
    return fsApi.createDirectoryAll(path).errorOrNull()
  }
}
