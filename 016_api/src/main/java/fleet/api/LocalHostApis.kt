package fleet.api

import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.StandardProtocolFamily
import java.net.URI
import java.net.UnixDomainSocketAddress
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.util.zip.ZipInputStream

/** Copies what [input] gives into the connection [channel], and what it reads into [output]; closes both at the end. */
private suspend fun joinChannel(channel: ByteChannel, input: ReceiveChannel<Blob>, output: SendChannel<Blob>) {
  coroutineScope {
    launch(Dispatchers.IO) {
      try {
        for (blob in input) channel.write(ByteBuffer.wrap(blob.bytes))
      }
      catch (_: IOException) {
      }
    }
    launch(Dispatchers.IO) {
      val buffer = ByteBuffer.allocate(8192)
      try {
        while (runInterruptible { channel.read(buffer.clear()) } >= 0) {
          output.send(Blob(buffer.array().copyOf(buffer.position())))
        }
      }
      catch (_: IOException) {
      }
      finally {
        output.close()
      }
    }
  }
  channel.close()
}

/** Accepts each connection of [server] in [scope] and sends it to [connections] as a pair of channels. */
private fun acceptAll(scope: CoroutineScope, server: ServerSocketChannel, connections: SendChannel<Socket<Blob>>) {
  scope.launch {
    server.use {
      try {
        while (true) {
          val accepted = runInterruptible { server.accept() }
          val input = Channel<Blob>(Channel.UNLIMITED)
          val output = Channel<Blob>(Channel.UNLIMITED)
          connections.send(Socket(output, input))
          launch { joinChannel(accepted, input, output) }
        }
      }
      catch (_: IOException) {
      }
    }
  }
}

/** TCP connections on the loopback address of this machine. */
class LocalTCPSocketApi(private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)) : TCPSocketApi {
  override suspend fun accept(connections: SendChannel<Socket<Blob>>): Int {
    val server = ServerSocketChannel.open().bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
    acceptAll(scope, server, connections)
    return (server.localAddress as InetSocketAddress).port
  }

  override suspend fun connect(port: Int, input: ReceiveChannel<Blob>, output: SendChannel<Blob>) {
    joinChannel(SocketChannel.open(InetSocketAddress(InetAddress.getLoopbackAddress(), port)), input, output)
  }
}

/** Unix domain sockets of this machine. */
class LocalUnixSocketApi(private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)) : UnixSocketApi {
  override suspend fun connectToUnixSocket(path: String, socket: Socket<Blob>) {
    joinChannel(SocketChannel.open(UnixDomainSocketAddress.of(path)), socket.receiver, socket.sender)
  }

  override suspend fun createUnixSocket(connections: SendChannel<Socket<Blob>>): String {
    val path = Files.createTempDirectory("sock").resolve("socket")
    val server = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(UnixDomainSocketAddress.of(path))
    acceptAll(scope, server, connections)
    return path.toString()
  }
}

/** Downloads into [cacheDir] of this machine, one file per url, checked against its checksum. */
class LocalDownloadApi(private val cacheDir: Path) : DownloadApi {
  private val client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()

  private fun cached(url: String): Path =
    cacheDir.resolve("downloads").resolve(sha256(url.toByteArray()).take(16)).resolve(url.substringAfterLast('/').ifEmpty { "download" })

  private fun sha256(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

  override suspend fun download(url: String, checksum: Checksum, forceDownload: Boolean): Flow<DownloadResult> = flow {
    val target = cached(url)
    if (!forceDownload && Files.exists(target)) {
      emit(DownloadResult.Done(ProtocolPath.fromNioPath(target)))
      return@flow
    }
    emit(DownloadResult.Downloading(null))
    val response = client.send(HttpRequest.newBuilder(URI(url)).build(), HttpResponse.BodyHandlers.ofByteArray())
    if (response.statusCode() !in 200..299) {
      emit(DownloadResult.Failed(DownloadFailure("Download of $url failed with status ${response.statusCode()}")))
      return@flow
    }
    val body = response.body()
    val expected = when (checksum) {
      is Checksum.NotValidated -> null
      is Checksum.Computed -> checksum.hash
      is Checksum.Url -> client.send(HttpRequest.newBuilder(URI(checksum.url)).build(), HttpResponse.BodyHandlers.ofString()).body().trim().substringBefore(' ')
    }
    if (expected != null && !expected.equals(sha256(body), ignoreCase = true)) {
      emit(DownloadResult.Failed(DownloadFailure("Checksum of $url does not match $expected")))
      return@flow
    }
    Files.createDirectories(target.parent)
    val part = target.resolveSibling(target.fileName.toString() + ".part")
    Files.write(part, body)
    Files.move(part, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING)
    emit(DownloadResult.Downloading(DownloadProgressInformation(body.size.toLong(), body.size.toLong())))
    emit(DownloadResult.Done(ProtocolPath.fromNioPath(target)))
  }.flowOn(Dispatchers.IO)

  override suspend fun fetchCacheInfo(url: String): DownloadCacheInfo = DownloadCacheInfo(ProtocolPath.fromNioPath(cached(url)))
}

/** Unpacks zip archives itself and tar archives with the machine's `tar`. */
class LocalArchiveApi : ArchiveApi {
  override suspend fun extract(archive: ProtocolPath, to: ProtocolPath, extractionMode: ExtractionMode): Flow<ExtractResult> = flow {
    val target = to.toNio()
    if (Files.exists(target)) {
      when (extractionMode) {
        ExtractionMode.FailIfTargetDirectoryExists -> {
          emit(ExtractResult.Failed(ExtractFailure.TargetDirectoryAlreadyExists(to, "$to already exists")))
          return@flow
        }
        ExtractionMode.CleanTargetDirectoryIfExists -> target.toFile().deleteRecursively()
        ExtractionMode.NoCheck -> {}
      }
    }
    emit(ExtractResult.Extracting(null))
    Files.createDirectories(target)
    try {
      if (archive.name.endsWith(".zip", ignoreCase = true)) {
        ZipInputStream(Files.newInputStream(archive.toNio())).use { zip ->
          generateSequence { zip.nextEntry }.forEach { entry ->
            val file = target.resolve(entry.name).normalize()
            require(file.startsWith(target)) { "entry ${entry.name} lies outside $to" }
            if (entry.isDirectory) Files.createDirectories(file)
            else {
              Files.createDirectories(file.parent)
              Files.copy(zip, file, java.nio.file.StandardCopyOption.REPLACE_EXISTING)
            }
          }
        }
      }
      else {
        val process = ProcessBuilder("tar", "-xf", archive.joinToString(), "-C", to.joinToString()).redirectErrorStream(true).start()
        val output = process.inputStream.readBytes().decodeToString()
        check(process.waitFor() == 0) { output }
      }
      emit(ExtractResult.Done(to))
    }
    catch (e: Exception) {
      emit(ExtractResult.Failed(ExtractFailure.ExtractError(e.message ?: "Cannot extract $archive")))
    }
  }.flowOn(Dispatchers.IO)
}
