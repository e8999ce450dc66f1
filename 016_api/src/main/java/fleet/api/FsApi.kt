package fleet.api

import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.core.Blob
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/** The file system of a host, reached over rpc; its services announce an [FsInfo]. */
@Rpc
interface FsApi : RemoteApi<FsInfo> {
  suspend fun getGreeting(): FsdGreeting
  suspend fun userHome(): ProtocolPath?
  suspend fun cachesDir(): ProtocolPath?
  suspend fun createTempDir(): ProtocolPath

  suspend fun fileAttributes(path: ProtocolPath, followSymlinks: Boolean = true, withXAttrs: Boolean = false): RpcResult<FileAttributes, IOError>
  suspend fun writeFileAttributes(path: ProtocolPath, followSymlinks: Boolean, attributes: NativeFileAttributes): RpcResult<Unit, IOError>
  suspend fun listDirectory(path: ProtocolPath, withAttrs: Boolean = false, followSymlinks: Boolean = false): RpcResult<List<FileInfo>, IOError>
  suspend fun canonicalize(path: ProtocolPath): RpcResult<ProtocolPath, IOError>
  suspend fun readSymlink(path: ProtocolPath): RpcResult<ProtocolPath, IOError>
  suspend fun sameFile(source: ProtocolPath, target: ProtocolPath): RpcResult<Boolean, IOError>
  suspend fun detectCharset(path: ProtocolPath): RpcResult<DetectedCharset, IOError>
  suspend fun fileHash(path: ProtocolPath): RpcResult<Blob, IOError>

  /** Sends the content in chunks to [byteStream], then closes it; a failure is sent as the last element and also returned. */
  suspend fun readFile(path: ProtocolPath, byteStream: SendChannel<RpcResult<Blob, IOError>>): RpcResult<Unit, IOError>
  suspend fun readFileWithAttributes(path: ProtocolPath, byteStream: SendChannel<RpcResult<Blob, IOError>>): RpcResult<FileAttributes, IOError>

  /** Writes the chunks of [byteStream]; when [expectedHash] is given the current content must have that hash. The result is the new hash. */
  suspend fun writeFile(path: ProtocolPath, byteStream: ReceiveChannel<Blob>, expectedHash: Blob?, openMode: OpenMode): Deferred<RpcResult<Blob, IOError>>
  /** Creates a new file (failing when it exists) with the chunks of [byteStream], or empty. */
  suspend fun createFile(path: ProtocolPath, byteStream: ReceiveChannel<Blob>? = null): Deferred<RpcResult<Unit, IOError>>
  suspend fun createDirectoryAll(path: ProtocolPath): RpcResult<Unit, IOError>
  suspend fun delete(path: ProtocolPath, recursive: Boolean): RpcResult<Unit, IOError>
  suspend fun moveFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): RpcResult<Unit, IOError>
  suspend fun copyFile(from: ProtocolPath, to: ProtocolPath, openMode: OpenMode): RpcResult<Unit, IOError>
  suspend fun copyDirectory(from: ProtocolPath, to: ProtocolPath): RpcResult<Unit, IOError>
  suspend fun setExecutable(path: ProtocolPath, executable: Boolean): RpcResult<Unit, IOError>

  companion object : ApiKey<FsApi> by ApiKey.build(FsApiRemoteApiDescriptorImpl, FsInfo.serializer())
}
