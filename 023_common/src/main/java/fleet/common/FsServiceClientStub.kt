/*
 * Implements the file system service on the client side by turning every call into one request to
 * the invocation handler. Each request carries the method's own name as a string and its arguments
 * in an array, in parameter order. The handler's result is then cast to the declared return type.
 * Channels given as arguments go to the handler as they are, so bytes move through them while the
 * call's own result reports the outcome. The entity properties are not served here and throw when
 * read or written.
 */
package fleet.common

import fleet.api.FsApi
import fleet.api.Root
import fleet.common.topology.DetachedHostServiceEntity
import fleet.common.topology.HostServiceEntity
import fleet.api.DetectedCharset
import fleet.api.FileAttributes
import fleet.api.FileInfo
import fleet.api.FsdGreeting
import fleet.api.IOError
import fleet.api.NativeFileAttributes
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.rpc.core.Blob
import kotlin.Unit
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/**
 * The remaining HostServiceEntity members are delegated to a fresh DetachedHostServiceEntity, so
 * only the FsService methods reach the handler.
 */
class FsServiceClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?) : FsService, HostServiceEntity<FsApi> by DetachedHostServiceEntity() {
  // The stub is no entity: the file system's entity attributes are read on the service entity, never here.
  override var caseSensitivity: Boolean
    get() = notAnEntity()
    set(_) = notAnEntity()
  override var hostName: String
    get() = notAnEntity()
    set(_) = notAnEntity()
  override var roots: List<Root>
    get() = notAnEntity()
    set(_) = notAnEntity()
  override var userHome: ProtocolPath?
    get() = notAnEntity()
    set(_) = notAnEntity()
  override var hostId: fleet.api.HostId
    get() = notAnEntity()
    set(_) = notAnEntity()

  /**
   * Returning Nothing lets this one helper serve as the getter and setter of every property above,
   * whatever the property's type.
   */
  private fun notAnEntity(): Nothing = throw UnsupportedOperationException("an rpc client stub is not an entity")

  override suspend fun getGreeting(): FsdGreeting {
    // Calls without parameters pass an empty array. The cast throws if the handler returns null or
    // any other type than FsdGreeting.
    return invocationHandler(
      "getGreeting",
      emptyArray()
    ) as FsdGreeting
  }
  override suspend fun cachesDir(): ProtocolPath {
    return invocationHandler(
      "cachesDir",
      emptyArray()
    ) as ProtocolPath
  }
  override suspend fun userHome(): ProtocolPath {
    return invocationHandler(
      "userHome",
      emptyArray()
    ) as ProtocolPath
  }
  /**
   * Because of erasure, the cast checks only that the result is an RpcResult. A wrong element or
   * error type surfaces later, where the list or error is used.
   */
  override suspend fun listDirectory(path: ProtocolPath, withAttrs: Boolean, readSymlinks: Boolean): RpcResult<List<FileInfo>, IOError> {
    return invocationHandler(
      "listDirectory",
      arrayOf(path, withAttrs, readSymlinks)
    ) as RpcResult<List<FileInfo>, IOError>
  }
  override suspend fun createTempDir(): ProtocolPath {
    return invocationHandler(
      "createTempDir",
      emptyArray()
    ) as ProtocolPath
  }
  override suspend fun createDirectoryAll(path: ProtocolPath): RpcResult<Unit, IOError> {
    return invocationHandler(
      "createDirectoryAll",
      arrayOf(path)
    ) as RpcResult<Unit, IOError>
  }
  override suspend fun delete(path: ProtocolPath, recursive: Boolean): RpcResult<Unit, IOError> {
    return invocationHandler(
      "delete",
      arrayOf(path, recursive)
    ) as RpcResult<Unit, IOError>
  }
  override suspend fun fileAttributes(path: ProtocolPath, followSymlinks: Boolean, withXAttrs: Boolean): RpcResult<FileAttributes, IOError> {
    return invocationHandler(
      "fileAttributes",
      arrayOf(path, followSymlinks, withXAttrs)
    ) as RpcResult<FileAttributes, IOError>
  }
  override suspend fun fileHash(path: ProtocolPath): RpcResult<Blob, IOError> {
    return invocationHandler(
      "fileHash",
      arrayOf(path)
    ) as RpcResult<Blob, IOError>
  }
  /**
   * The caller's channel is passed on unchanged for the file's bytes, while the returned result
   * carries only success or the IOError.
   */
  override suspend fun readFile(path: ProtocolPath, byteStream: SendChannel<RpcResult<Blob, IOError>>): RpcResult<Unit, IOError> {
    return invocationHandler(
      "readFile",
      arrayOf(path, byteStream)
    ) as RpcResult<Unit, IOError>
  }
  /**
   * This works like readFile, except that success carries the file's attributes instead of Unit.
   */
  override suspend fun readFileWithAttributes(path: ProtocolPath, byteStream: SendChannel<RpcResult<Blob, IOError>>): RpcResult<FileAttributes, IOError> {
    return invocationHandler(
      "readFileWithAttributes",
      arrayOf(path, byteStream)
    ) as RpcResult<FileAttributes, IOError>
  }
  override suspend fun detectCharset(path: ProtocolPath): RpcResult<DetectedCharset, IOError> {
    return invocationHandler(
      "detectCharset",
      arrayOf(path)
    ) as RpcResult<DetectedCharset, IOError>
  }
  /**
   * The result is a Deferred, so the call can return before the write finishes, and the caller
   * awaits the outcome. Only the Deferred type is checked by the cast, not its RpcResult type
   * arguments.
   */
  override suspend fun writeFile(
    path: ProtocolPath,
    byteStream: ReceiveChannel<Blob>,
    expectedHash: Blob?,
    openMode: OpenMode,
  ): Deferred<RpcResult<Blob, IOError>> {
    // The array always has four slots in parameter order, so a null expectedHash still takes index
    // 2, and positions stay the same.
    return invocationHandler(
      "writeFile",
      arrayOf(path, byteStream, expectedHash, openMode)
    ) as Deferred<RpcResult<Blob, IOError>>
  }
  override suspend fun writeFileAttributes(path: ProtocolPath, followSymlinks: Boolean, attributes: NativeFileAttributes): RpcResult<Unit, IOError> {
    return invocationHandler(
      "writeFileAttributes",
      arrayOf(path, followSymlinks, attributes)
    ) as RpcResult<Unit, IOError>
  }
  /**
   * A null byteStream is still placed in the array, so the handler always receives two arguments.
   */
  override suspend fun createFile(path: ProtocolPath, byteStream: ReceiveChannel<Blob>?): Deferred<RpcResult<Unit, IOError>> {
    return invocationHandler(
      "createFile",
      arrayOf(path, byteStream)
    ) as Deferred<RpcResult<Unit, IOError>>
  }
  override suspend fun sameFile(source: ProtocolPath, target: ProtocolPath): RpcResult<Boolean, IOError> {
    return invocationHandler(
      "sameFile",
      arrayOf(source, target)
    ) as RpcResult<Boolean, IOError>
  }
  override suspend fun readSymlink(path: ProtocolPath): RpcResult<ProtocolPath, IOError> {
    return invocationHandler(
      "readSymlink",
      arrayOf(path)
    ) as RpcResult<ProtocolPath, IOError>
  }
  /**
   * The openMode is passed through unchanged, so how an existing target is treated is decided by
   * whoever handles the request.
   */
  override suspend fun copyFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): RpcResult<Unit, IOError> {
    return invocationHandler(
      "copyFile",
      arrayOf(source, target, openMode)
    ) as RpcResult<Unit, IOError>
  }
  override suspend fun moveFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): RpcResult<Unit, IOError> {
    return invocationHandler(
      "moveFile",
      arrayOf(source, target, openMode)
    ) as RpcResult<Unit, IOError>
  }
  override suspend fun canonicalize(path: ProtocolPath): RpcResult<ProtocolPath, IOError> {
    return invocationHandler(
      "canonicalize",
      arrayOf(path)
    ) as RpcResult<ProtocolPath, IOError>
  }
  override suspend fun setExecutable(path: ProtocolPath, executable: Boolean): RpcResult<Unit, IOError> {
    return invocationHandler(
      "setExecutable",
      arrayOf(path, executable)
    ) as RpcResult<Unit, IOError>
  }
  /**
   * This is the same pattern as the other two-path calls, so source stays at index 0 and target at
   * index 1.
   */
  override suspend fun copyDirectory(source: ProtocolPath, target: ProtocolPath): RpcResult<Unit, IOError> {
    return invocationHandler(
      "copyDirectory",
      arrayOf(source, target)
    ) as RpcResult<Unit, IOError>
  }
}
