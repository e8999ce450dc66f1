package fleet.common.fs

import fleet.api.FsApi
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.ProtocolPath

/**
 * Every mutation returns an IOError on failure and null on success, instead of throwing.
 */
interface FsUndoableModel {
  val fsApi: FsApi
  /**
   * writeFile defaults to OpenMode.Existing, and createNewFile may receive null content.
   */
  suspend fun deleteDirectoryRecursively(path: ProtocolPath): IOError?
  suspend fun deleteFile(path: ProtocolPath): IOError?
  suspend fun createNewFile(path: ProtocolPath, content: ByteArray? = null): IOError?
  suspend fun writeFile(path: ProtocolPath, content: ByteArray, openMode: OpenMode = OpenMode.Existing): IOError?
  suspend fun copyFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): IOError?
  suspend fun copyFromOther(sourceFs: FsApi, source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): IOError?
  suspend fun moveFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): IOError?
  suspend fun createDirectoryAll(path: ProtocolPath): IOError?
}
