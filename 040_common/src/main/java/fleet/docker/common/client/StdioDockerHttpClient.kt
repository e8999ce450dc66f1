package fleet.docker.common.client

import com.github.dockerjava.transport.DockerHttpClient
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Collections
import java.util.TreeMap

/**
 * One byte stream to the Docker daemon, such as the standard input and output of `docker system dial-stdio`.
 * [close] ends it (and the process behind it); closing twice does nothing more.
 */
internal class StdioConnection(
  val input: InputStream,
  val output: OutputStream,
  private val onClose: () -> Unit,
) : AutoCloseable {
  @Volatile
  private var closed = false

  override fun close() {
    if (closed) return
    closed = true
    runCatching { output.close() }
    runCatching { input.close() }
    onClose()
  }
}

/**
 * A [DockerHttpClient] that speaks HTTP/1.1 over a fresh [StdioConnection] for each request: the request is
 * written with `Connection: close`, and the response body is read from the connection until its end; closing
 * the response closes the connection. A request with hijacked input (attach with stdin) asks for an upgrade to
 * a raw stream and, once the daemon switches protocols, copies that input to the daemon on its own thread.
 */
internal class StdioDockerHttpClient(private val connect: () -> StdioConnection) : DockerHttpClient {
  private val open: MutableSet<StdioConnection> = Collections.newSetFromMap(java.util.concurrent.ConcurrentHashMap())

  @Volatile
  private var closed = false

  override fun execute(request: DockerHttpClient.Request): DockerHttpClient.Response {
    check(!closed) { "Docker client is closed" }
    val connection = connect()
    open.add(connection)
    try {
      val hijacked = request.hijackedInput()
      writeRequest(request, connection.output, hijacked != null)
      val input = BufferedInputStream(connection.input)
      val statusLine = readLine(input) ?: throw IOException("Docker daemon closed the connection before answering ${request.method()} ${request.path()}")
      val statusCode = parseStatus(statusLine)
      val headers = readHeaders(input)
      val body: InputStream = when {
        statusCode == 101 -> {
          if (hijacked != null) copyInBackground(hijacked, connection)
          input
        }
        request.method().equals("HEAD", ignoreCase = true) || statusCode == 204 || statusCode == 304 -> InputStream.nullInputStream()
        headers["Transfer-Encoding"]?.any { it.contains("chunked", ignoreCase = true) } == true -> ChunkedInputStream(input)
        headers["Content-Length"]?.firstOrNull() != null -> LimitedInputStream(input, headers.getValue("Content-Length").first().trim().toLong())
        else -> input
      }
      return StdioResponse(statusCode, headers, body, connection)
    }
    catch (e: Throwable) {
      release(connection)
      throw e
    }
  }

  override fun close() {
    closed = true
    open.toList().forEach { release(it) }
  }

  private fun release(connection: StdioConnection) {
    open.remove(connection)
    connection.close()
  }

  private inner class StdioResponse(
    private val statusCode: Int,
    private val headers: Map<String, List<String>>,
    private val body: InputStream,
    private val connection: StdioConnection,
  ) : DockerHttpClient.Response {
    override fun getStatusCode(): Int = statusCode
    override fun getHeaders(): Map<String, List<String>> = headers
    override fun getBody(): InputStream = body
    override fun close() = release(connection)
  }

  private fun writeRequest(request: DockerHttpClient.Request, output: OutputStream, upgrade: Boolean) {
    val bytes = request.bodyBytes()
    val stream = if (bytes == null) request.body() else null
    val head = StringBuilder()
    head.append(request.method()).append(' ').append(request.path()).append(" HTTP/1.1\r\n")
    head.append("Host: docker\r\n")
    for ((name, value) in request.headers()) {
      if (name.equals("Host", ignoreCase = true) || name.equals("Connection", ignoreCase = true) ||
          name.equals("Content-Length", ignoreCase = true) || name.equals("Transfer-Encoding", ignoreCase = true) ||
          (upgrade && name.equals("Upgrade", ignoreCase = true))) continue
      head.append(name).append(": ").append(value).append("\r\n")
    }
    if (upgrade) head.append("Connection: Upgrade\r\nUpgrade: tcp\r\n") else head.append("Connection: close\r\n")
    when {
      bytes != null -> head.append("Content-Length: ").append(bytes.size).append("\r\n")
      stream != null -> head.append("Transfer-Encoding: chunked\r\n")
    }
    head.append("\r\n")
    output.write(head.toString().toByteArray(Charsets.ISO_8859_1))
    when {
      bytes != null -> output.write(bytes)
      stream != null -> stream.use { writeChunked(it, output) }
    }
    output.flush()
  }

  private fun writeChunked(input: InputStream, output: OutputStream) {
    val buffer = ByteArray(64 * 1024)
    while (true) {
      val n = input.read(buffer)
      if (n < 0) break
      if (n == 0) continue
      output.write("${Integer.toHexString(n)}\r\n".toByteArray(Charsets.ISO_8859_1))
      output.write(buffer, 0, n)
      output.write("\r\n".toByteArray(Charsets.ISO_8859_1))
    }
    output.write("0\r\n\r\n".toByteArray(Charsets.ISO_8859_1))
  }

  private fun copyInBackground(input: InputStream, connection: StdioConnection) {
    Thread({
      try {
        val buffer = ByteArray(8 * 1024)
        while (true) {
          val n = input.read(buffer)
          if (n < 0) break
          connection.output.write(buffer, 0, n)
          connection.output.flush()
        }
      }
      catch (_: IOException) {
        // the daemon or the caller ended the stream
      }
    }, "docker-hijacked-input").apply { isDaemon = true }.start()
  }

  private fun parseStatus(line: String): Int {
    val parts = line.split(' ', limit = 3)
    if (parts.size < 2 || !parts[0].startsWith("HTTP/")) throw IOException("Not an HTTP answer from the Docker daemon: $line")
    return parts[1].toIntOrNull() ?: throw IOException("Not an HTTP status from the Docker daemon: $line")
  }

  private fun readHeaders(input: InputStream): Map<String, List<String>> {
    val headers = TreeMap<String, MutableList<String>>(String.CASE_INSENSITIVE_ORDER)
    while (true) {
      val line = readLine(input) ?: break
      if (line.isEmpty()) break
      val colon = line.indexOf(':')
      if (colon <= 0) continue
      headers.getOrPut(line.substring(0, colon).trim()) { mutableListOf() }.add(line.substring(colon + 1).trim())
    }
    return headers
  }
}

/** A line of an HTTP head without its CRLF (or LF); null at the end of the stream before any byte. */
private fun readLine(input: InputStream): String? {
  val line = ByteArrayOutputStream()
  while (true) {
    val b = input.read()
    if (b < 0) return if (line.size() == 0) null else line.toString(Charsets.ISO_8859_1)
    if (b == '\n'.code) break
    line.write(b)
  }
  val bytes = line.toByteArray()
  val length = if (bytes.isNotEmpty() && bytes.last() == '\r'.code.toByte()) bytes.size - 1 else bytes.size
  return String(bytes, 0, length, Charsets.ISO_8859_1)
}

/** The body of a chunked HTTP message; ends after the last (empty) chunk and its trailers. */
private class ChunkedInputStream(private val input: InputStream) : InputStream() {
  private var remaining = 0L
  private var done = false

  private fun nextChunk(): Boolean {
    if (done) return false
    if (remaining > 0) return true
    var line = readLine(input) ?: return false.also { done = true }
    if (line.isEmpty()) line = readLine(input) ?: return false.also { done = true }
    val size = line.substringBefore(';').trim().toLongOrNull(16) ?: throw IOException("Bad chunk size from the Docker daemon: $line")
    if (size == 0L) {
      while (true) {
        val trailer = readLine(input) ?: break
        if (trailer.isEmpty()) break
      }
      done = true
      return false
    }
    remaining = size
    return true
  }

  override fun read(): Int {
    if (!nextChunk()) return -1
    val b = input.read()
    if (b < 0) {
      done = true
      return -1
    }
    remaining--
    return b
  }

  override fun read(b: ByteArray, off: Int, len: Int): Int {
    if (len == 0) return 0
    if (!nextChunk()) return -1
    val n = input.read(b, off, minOf(len.toLong(), remaining).toInt())
    if (n < 0) {
      done = true
      return -1
    }
    remaining -= n
    return n
  }

  override fun available(): Int = if (done) 0 else minOf(input.available().toLong(), remaining).toInt()

  override fun close() = input.close()
}

/** The first [limit] bytes of [input]: a body sent with a Content-Length. */
private class LimitedInputStream(private val input: InputStream, private var limit: Long) : InputStream() {
  override fun read(): Int {
    if (limit <= 0) return -1
    val b = input.read()
    if (b >= 0) limit--
    return b
  }

  override fun read(b: ByteArray, off: Int, len: Int): Int {
    if (len == 0) return 0
    if (limit <= 0) return -1
    val n = input.read(b, off, minOf(len.toLong(), limit).toInt())
    if (n > 0) limit -= n
    return n
  }

  override fun available(): Int = minOf(input.available().toLong(), limit).toInt()

  override fun close() = input.close()
}
