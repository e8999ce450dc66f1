package fleet.api

import fleet.rpc.core.Blob
import fleet.util.UID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.BasicFileAttributes

/** An [FsApi] on the file system of this machine, which is the host [servingHost]. */
class LocalFsApi(private val cacheDir: Path? = null, private val servingHost: HostId = HostId(UID.fromString("local"))) : FsApi {
  private val os = Os.local()

  private fun nio(path: ProtocolPath): Path = path.toNio()
  private fun proto(path: Path): ProtocolPath = ProtocolPath.fromNioPath(path)

  private suspend fun <T> io(block: () -> T): RpcResult<T, IOError> = withContext(Dispatchers.IO) {
    try {
      RpcResult.success(block())
    }
    catch (e: java.io.IOException) {
      RpcResult.failure(ioError(e))
    }
    catch (e: SecurityException) {
      RpcResult.failure(IOError.PermissionDenied(e.message ?: ""))
    }
  }

  private fun roots(): List<Root> = java.io.File.listRoots().mapNotNull { ProtocolPath.ofOrNull(it.path, os)?.root }.distinct()

  override suspend fun getGreeting(): FsdGreeting =
    FsdGreeting(os, roots(), !os.isWindows, runCatching { java.net.InetAddress.getLocalHost().hostName }.getOrDefault("localhost"), userHome(), servingHost)

  override suspend fun userHome(): ProtocolPath? = System.getProperty("user.home")?.let { ProtocolPath.ofOrNull(it, os) }

  override suspend fun cachesDir(): ProtocolPath? = proto(cacheDir ?: Path.of(System.getProperty("java.io.tmpdir"), "caches"))

  override suspend fun createTempDir(): ProtocolPath = withContext(Dispatchers.IO) { proto(Files.createTempDirectory("fs")) }

  private fun attributes(p: Path, followSymlinks: Boolean): FileAttributes {
    val options = if (followSymlinks) emptyArray() else arrayOf(LinkOption.NOFOLLOW_LINKS)
    val a = Files.readAttributes(p, BasicFileAttributes::class.java, *options)
    return FileAttributes(
      isDirectory = a.isDirectory,
      isSpecial = a.isOther,
      isReadonly = !Files.isWritable(p),
      isSymlink = a.isSymbolicLink || Files.isSymbolicLink(p),
      isHidden = runCatching { Files.isHidden(p) }.getOrDefault(false),
      caseSensitivity = !os.isWindows,
      length = a.size(),
      lastModified = a.lastModifiedTime().toMillis(),
    )
  }

  override suspend fun fileAttributes(path: ProtocolPath, followSymlinks: Boolean, withXAttrs: Boolean): RpcResult<FileAttributes, IOError> =
    io { attributes(nio(path), followSymlinks) }

  override suspend fun writeFileAttributes(path: ProtocolPath, followSymlinks: Boolean, attributes: NativeFileAttributes): RpcResult<Unit, IOError> =
    io {
      val p = nio(path)
      attributes.posixPermissions?.let { bits ->
        val perms = java.nio.file.attribute.PosixFilePermission.entries.filterIndexed { i, _ -> bits and (1 shl (8 - i)) != 0 }.toSet()
        Files.setPosixFilePermissions(p, perms)
      }
      Unit
    }

  override suspend fun listDirectory(path: ProtocolPath, withAttrs: Boolean, readSymlinks: Boolean): RpcResult<List<FileInfo>, IOError> = io {
    Files.newDirectoryStream(nio(path)).use { entries ->
      entries.map { child ->
        val link = attributes(child, false)
        // Followed, a link is listed as what it points to; otherwise as a link, with its target read (or broken).
        val followed = if (readSymlinks && link.isSymlink) runCatching { attributes(child, true).copy(isSymlink = false) }.getOrNull() else null
        val attrs = followed ?: link
        val target = if (followed == null && link.isSymlink) {
          runCatching { child.toRealPath() }.getOrNull()?.let { SymlinkTarget.Target(proto(it), attributes(it, true)) } ?: SymlinkTarget.Broken
        }
        else null
        FileInfo(child.fileName.toString(), attrs.fileType, target, if (withAttrs) attrs else null)
      }.sortedBy { it.name }
    }
  }

  override suspend fun canonicalize(path: ProtocolPath): RpcResult<ProtocolPath, IOError> = io { proto(nio(path).toRealPath()) }

  override suspend fun readSymlink(path: ProtocolPath): RpcResult<ProtocolPath, IOError> = io {
    val p = nio(path)
    proto(p.resolveSibling(Files.readSymbolicLink(p)))
  }

  override suspend fun sameFile(source: ProtocolPath, target: ProtocolPath): RpcResult<Boolean, IOError> = io { Files.isSameFile(nio(source), nio(target)) }

  override suspend fun detectCharset(path: ProtocolPath): RpcResult<DetectedCharset, IOError> = io {
    val bytes = Files.readAllBytes(nio(path))
    // a byte order mark of UTF-32 or UTF-16 names the charset (their text holds zero bytes)
    val bom = listOf("UTF-32LE", "UTF-32BE", "UTF-16LE", "UTF-16BE").firstOrNull { bytes.stripBOM(java.nio.charset.Charset.forName(it)).second != null }
    when {
      bom != null -> DetectedCharset.Charset(bom)
      bytes.any { it == 0.toByte() } -> DetectedCharset.Binary
      runCatching { Charsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(bytes)) }.isSuccess -> DetectedCharset.DEFAULT
      else -> DetectedCharset.Unknown(Charsets.ISO_8859_1.name())
    }
  }

  override suspend fun fileHash(path: ProtocolPath): RpcResult<Blob, IOError> = io { hash(Files.readAllBytes(nio(path))) }

  private fun hash(bytes: ByteArray): Blob = bytes.fileHash()

  override suspend fun readFile(path: ProtocolPath, byteStream: SendChannel<RpcResult<Blob, IOError>>): RpcResult<Unit, IOError> =
    readFileWithAttributes(path, byteStream).map { }

  override suspend fun readFileWithAttributes(path: ProtocolPath, byteStream: SendChannel<RpcResult<Blob, IOError>>): RpcResult<FileAttributes, IOError> {
    val result = io {
      val p = nio(path)
      attributes(p, true) to Files.readAllBytes(p)
    }
    when (result) {
      is RpcResult.Success -> { if (result.value.second.isNotEmpty()) byteStream.send(RpcResult.success(Blob(result.value.second))) }
      is RpcResult.Failure -> byteStream.send(result)
    }
    byteStream.close()
    return result.map { it.first }
  }

  private suspend fun collect(byteStream: ReceiveChannel<Blob>?): ByteArray {
    val out = ByteArrayOutputStream()
    if (byteStream != null) for (chunk in byteStream) out.write(chunk.bytes)
    return out.toByteArray()
  }

  override suspend fun writeFile(path: ProtocolPath, byteStream: ReceiveChannel<Blob>, expectedHash: Blob?, openMode: OpenMode): Deferred<RpcResult<Blob, IOError>> {
    val bytes = collect(byteStream)
    val result = io {
      val p = nio(path)
      if (expectedHash != null && Files.exists(p) && hash(Files.readAllBytes(p)) != expectedHash) {
        return@io RpcResult.failure(IOError.FileHashMismatch(path.toString()))
      }
      Files.write(p, bytes, *openOptions(openMode))
      RpcResult.success(hash(bytes))
    }
    return CompletableDeferred(result.fold({ it }, { RpcResult.failure(it) }))
  }

  private fun openOptions(mode: OpenMode): Array<StandardOpenOption> = when (mode) {
    OpenMode.New -> arrayOf(StandardOpenOption.CREATE_NEW, StandardOpenOption.WRITE)
    OpenMode.Create -> arrayOf(StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)
    OpenMode.Existing -> arrayOf(StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)
  }

  override suspend fun createFile(path: ProtocolPath, byteStream: ReceiveChannel<Blob>?): Deferred<RpcResult<Unit, IOError>> {
    val bytes = collect(byteStream)
    return CompletableDeferred(io { Files.write(nio(path), bytes, *openOptions(OpenMode.New)); Unit })
  }

  override suspend fun createDirectoryAll(path: ProtocolPath): RpcResult<Unit, IOError> = io { Files.createDirectories(nio(path)); Unit }

  override suspend fun delete(path: ProtocolPath, recursive: Boolean): RpcResult<Unit, IOError> = io {
    val p = nio(path)
    if (recursive && Files.isDirectory(p, LinkOption.NOFOLLOW_LINKS)) {
      Files.walk(p).use { s -> s.sorted(Comparator.reverseOrder()).forEach { Files.delete(it) } }
    }
    else Files.delete(p)
  }

  private fun copyOptions(mode: OpenMode, target: Path): Array<StandardCopyOption> = when (mode) {
    OpenMode.New -> emptyArray()
    OpenMode.Create -> arrayOf(StandardCopyOption.REPLACE_EXISTING)
    OpenMode.Existing -> {
      if (!Files.exists(target)) throw java.nio.file.NoSuchFileException(target.toString())
      arrayOf(StandardCopyOption.REPLACE_EXISTING)
    }
  }

  override suspend fun moveFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): RpcResult<Unit, IOError> = io {
    val t = nio(target)
    Files.move(nio(source), t, *copyOptions(openMode, t))
    Unit
  }

  override suspend fun copyFile(source: ProtocolPath, target: ProtocolPath, openMode: OpenMode): RpcResult<Unit, IOError> = io {
    val t = nio(target)
    Files.copy(nio(source), t, *copyOptions(openMode, t))
    Unit
  }

  override suspend fun copyDirectory(source: ProtocolPath, target: ProtocolPath): RpcResult<Unit, IOError> = io {
    val from = nio(source)
    val to = nio(target)
    if (Files.exists(to)) throw FileAlreadyExistsException(to.toString())
    Files.walk(from).use { s -> s.forEach { Files.copy(it, to.resolve(from.relativize(it).toString())) } }
  }

  override suspend fun setExecutable(path: ProtocolPath, executable: Boolean): RpcResult<Unit, IOError> = io {
    if (!nio(path).toFile().setExecutable(executable, false) && !Files.exists(nio(path))) throw java.nio.file.NoSuchFileException(path.toString())
  }
}
