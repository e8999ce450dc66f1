package fleet.api

import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.security.MessageDigest

suspend fun FsApi.exists(path: ProtocolPath, followSymlinks: Boolean = false): Boolean = fileAttributes(path, followSymlinks, false).isSuccess

suspend fun FsApi.fileAttributesOrNull(path: ProtocolPath, followSymlinks: Boolean = false, withXAttrs: Boolean = false): FileAttributes? =
  fileAttributes(path, followSymlinks, withXAttrs).getOrNull()

/** The attributes of [path] on [fs], following symbolic links. */
suspend fun fileAttributes(fs: FsApi, path: ProtocolPath): RpcResult<FileAttributes, IOError> = fs.fileAttributes(path)

/** The hash that a file system gives (as [FsApi.fileHash]) to a file holding these bytes. */
fun ByteArray.fileHash(): Blob = Blob(MessageDigest.getInstance("SHA-256").digest(this))

/** The hash that a file system gives (as [FsApi.fileHash]) to a file holding [bytes]. */
@JvmName("fileHashOf")
fun fileHash(bytes: ByteArray): Blob = bytes.fileHash()

suspend fun FsApi.isDirectory(path: ProtocolPath): Boolean = fileAttributesOrNull(path, true)?.isDirectory == true

fun FileAttributes.isDirectory(): Boolean = isDirectory

/** The [FileInfo.isDirectory] flag in call form. */
fun FileInfo.isDirectory(): Boolean = isDirectory

suspend fun FsApi.listDirectoryOrNull(path: ProtocolPath, followLinks: Boolean = false, logFailure: Boolean = true, resolveSymlinks: Boolean = false): List<FileInfo>? =
  listDirectory(path, false, followLinks || resolveSymlinks).getOrNull()

/** The whole content of a file, gathered from the chunks [FsApi.readFile] sends. */
suspend fun FsApi.readFile(path: ProtocolPath): RpcResult<ByteArray, IOError> = coroutineScope {
  val chunks = Channel<RpcResult<Blob, IOError>>(Channel.UNLIMITED)
  val reading = launch { readFile(path, chunks) }
  val out = java.io.ByteArrayOutputStream()
  var failure: IOError? = null
  for (chunk in chunks) {
    when (chunk) {
      is RpcResult.Success -> out.write(chunk.value.bytes)
      is RpcResult.Failure -> failure = chunk.error
    }
  }
  reading.join()
  failure?.let { RpcResult.failure(it) } ?: RpcResult.success(out.toByteArray())
}

/** The whole content of [path] on [fs]. */
@JvmName("readFileOf")
suspend fun readFile(fs: FsApi, path: ProtocolPath): RpcResult<ByteArray, IOError> = fs.readFile(path)

suspend fun FsApi.readAllBytes(path: ProtocolPath): ByteArray = readFile(path).getOrThrow()

suspend fun FsApi.writeFile(path: ProtocolPath, bytes: ByteArray, expectedHash: Blob? = null, mode: OpenMode = OpenMode.Create): RpcResult<Blob, IOError> {
  val chunks = Channel<Blob>(1)
  chunks.send(Blob(bytes))
  chunks.close()
  return writeFile(path, chunks, expectedHash, mode).await()
}

suspend fun FsApi.writeFile(path: ProtocolPath, text: String, expectedHash: Blob? = null, mode: OpenMode = OpenMode.Create): RpcResult<Blob, IOError> =
  writeFile(path, text.encodeToByteArray(), expectedHash, mode)

suspend fun FsApi.writeFileAndUnwrap(path: ProtocolPath, bytes: ByteArray, expectedHash: Blob? = null, mode: OpenMode = OpenMode.Create): Blob =
  writeFile(path, bytes, expectedHash, mode).getOrThrow()

suspend fun FsApi.createFile(path: ProtocolPath, bytes: ByteArray): RpcResult<Unit, IOError> {
  val chunks = Channel<Blob>(1)
  chunks.send(Blob(bytes))
  chunks.close()
  return createFile(path, chunks).await()
}

/** Creates the file with [bytes], throwing the error's exception when that fails. */
suspend fun FsApi.createFileThrowing(path: ProtocolPath, bytes: ByteArray) {
  createFile(path, bytes).getOrThrow()
}
