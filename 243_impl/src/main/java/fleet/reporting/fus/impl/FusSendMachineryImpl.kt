/*
 * Buffers FUS events per kind in files through one FusFileAccessor per kind, and later uploads
 * them to the endpoint set for that kind. Accessors are created on first use by addTrackedFusKind
 * or recordEvent. Each is rooted in its own directory under dir, named by recorderId. send walks
 * each kind that has an endpoint and reads its prepared files line by line. It batches the lines
 * into gzipped JSON POSTs, then deletes each file or keeps it depending on the results.
 */
package fleet.reporting.fus.impl

import fleet.dock.connectors.fus.FusApiKind
import fleet.dock.connectors.fus.FusSendMachinery
import fleet.reporting.shared.config.TracingConfigProperties
import fleet.util.DoOnce
import fleet.util.async.catching
import fleet.util.logging.KLoggers
import io.ktor.client.HttpClient
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.ByteArrayContent
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPOutputStream
import kotlin.io.path.createDirectories
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

internal class FusSendMachineryImpl(
  private val httpClient: suspend () -> HttpClient,
  private val dir: Path,
) : FusSendMachinery {
  companion object {
    internal val logger = KLoggers.logger(FusSendMachineryImpl::class)
  }

  /**
   * Concurrent maps, because recording, endpoint changes and sending may run at the same time.
   */
  private val accessors = ConcurrentHashMap<FusApiKind, FusFileAccessor>()
  private val endpoints = ConcurrentHashMap<FusApiKind, String>()

  // sends all added events
  suspend fun send() {
    for ((fusKind, fileAccessor) in accessors.entries) {
      // Kinds with no endpoint are skipped, so their files stay on disk.
      val sendUrl = endpoints[fusKind] ?: continue
      val files = try {
        fileAccessor.prepareFilesForSend()
      }
      catch (e: Throwable) {
        // A failure here ends the whole send call, so kinds not yet visited wait for the next
        // call.
        return
      }

      for (file in files) {
        val allLines = try {
          val lines = mutableListOf<String>()
          Files.newBufferedReader(file, Charsets.UTF_8).use { reader ->
            reader.lineSequence().forEach { line ->
              if(line.length > 1000000) {
                logger.warn { "Too big reported item ${line.take(1000)}" }
              } else {
                lines.add(line)
              }
            }
          }
          lines
        }
        catch (e: Throwable) {
          logger.warn(e) { "Unable to read FUS data" }
          // An unreadable file is skipped and not deleted.
          continue
        }
        var shouldDeleteFile = true
        allLines.windowsOfSize(maxCount = 500, maxTotalLength = 1000000).forEach { linesToSend ->
          val request = linesToSend.joinToString(separator = ",", prefix = """{"events":[""", postfix = """]}""") { event ->
            requestTransform(event)
          }
          logger.debug { "Sending file $file events ${linesToSend.size}/${allLines.size}" }
          // A thrown exception becomes a failed result, and getOrDefault below turns it into
          // false.
          val res = catching { sendPostRequest(httpClient(), sendUrl, request) }
          res.exceptionOrNull()?.let { e ->
            DoOnce.doOnce("FUS Sender Connection Problem") {
              reportConnectionProblem(e, sendUrl)
            }
          }
          val success = res.getOrDefault(false)
          logger.debug { "End sending file $file events ${linesToSend.size}/${allLines.size} success=$success" }
          // The flag is overwritten by each window, so the last window decides. A 700-line file
          // splits into windows of 500 and 200, and neither equals 700. A failed window is then
          // copied through retryFile and the original is still deleted. Only a file sent as a
          // single window keeps its original on failure.
          shouldDeleteFile = when {
            success && linesToSend.size == allLines.size -> true // delete whole file, all sent
            !success && linesToSend.size == allLines.size -> false // whole file is tried, can not send it

            success && linesToSend.size != allLines.size -> true // delete part of original file

            else -> { // leave all data for retry in a new file
              runInterruptible(Dispatchers.IO) { retryFile(file, sendUrl, data = linesToSend) }
              true
            }
          }
        }
        // In testing mode, files are never deleted.
        if (shouldDeleteFile && !TracingConfigProperties.fusTestingMode) {
          runInterruptible(Dispatchers.IO) { deleteSentFile(file) }
        }
      }
    }
  }

  private suspend fun sendPostRequest(httpClient: HttpClient, url: String, requestBody: String) : Boolean {
    logger.trace {
      //todo make pretty print
      "Sending to $url: body=$requestBody"
    }
    // Testing mode reports success without any network call.
    if (TracingConfigProperties.fusTestingMode) {
      return true
    }

    // The body is compressed to match the gzip Content-Encoding header set below.
    val gzippedRequestBody = ByteArrayOutputStream().also { stream ->
      GZIPOutputStream(stream).use { gzipOutputStream ->
        requestBody.byteInputStream(Charsets.UTF_8).transferTo(gzipOutputStream)
      }
    }.toByteArray()
    val response = HttpStatement(HttpRequestBuilder().apply {
      url(url)
      // With this off, non-2xx statuses return a response instead of throwing, so the status check
      // below decides the result.
      expectSuccess = false
      header(HttpHeaders.ContentEncoding, "gzip")
      setBody(ByteArrayContent(gzippedRequestBody, ContentType.Application.Json))
      timeout {
        configureFusTimeout(this)
      }
      method = HttpMethod.Post
    }, httpClient).execute()
    // The body is read only for debug logging.
    if (logger.isDebugEnabled) {
      val code = response.status
      val body = response.bodyAsText(Charsets.UTF_8)
      logger.debug { "Response from $url: code=$code, body=$body" }
    }

    // A 400 response also counts as sent, so that batch is dropped rather than retried.
    return response.status == HttpStatusCode.OK || response.status == HttpStatusCode.BadRequest
  }

  // splits the items into consecutive windows limited by item count and total length
  private fun Iterable<String>.windowsOfSize(maxCount: Int, maxTotalLength: Int): Iterator<List<String>> {
    var sumLength = 0
    // The same list is cleared and reused for every window, so each window must be consumed before
    // the iterator advances.
    val currentList = ArrayList<String>(maxCount)
    return iterator {
      for (item in this@windowsOfSize) {
        // The window is flushed before adding an item if that item would bring the total to
        // maxTotalLength or more, or if the window already holds maxCount items. For example, the
        // 501st line starts a new window.
        if(sumLength + item.length >= maxTotalLength || currentList.size == maxCount) {
          yield(currentList)
          sumLength = 0
          currentList.clear()
        }
        sumLength += item.length
        currentList.add(item)
      }
      // This final yield always happens, so empty input produces one empty window.
      yield(currentList)
    }
  }

  override suspend fun recordEvent(fusKind: FusApiKind, event: String) {
    // Logs an error if the kind was not registered through addTrackedFusKind first.
    val accessor = ensureAccessorCreated(fusKind, warnIfMissed = true)
    accessor.writeEvent(event)
  }

  override fun defineEndpoint(fusKind: FusApiKind, endpoint: String?) {
    // A null endpoint removes the kind's URL, and send then skips that kind.
    if (endpoint != null) {
      endpoints[fusKind] = endpoint
    }
    else {
      endpoints.remove(fusKind)
    }
  }

  override fun addTrackedFusKind(fusKind: FusApiKind) {
    ensureAccessorCreated(fusKind, warnIfMissed = false)
  }

  suspend fun cleanUpOldFiles() {
    for (accessor in accessors.values) {
      accessor.cleanupOldFiles()
    }
  }

  private fun ensureAccessorCreated(fusKind: FusApiKind, warnIfMissed: Boolean): FusFileAccessor {
    return accessors[fusKind] ?: run {
      if (warnIfMissed) {
        logger.error { "Fus kind $fusKind was not added with addTrackedFusKind(). This may result in loosing data from preceding executions." }
      }
      val accessor = FusFileAccessor(dir.resolve(fusKind.recorderId).createDirectories())
      // putIfAbsent settles a race between creators. The winning accessor is returned and the
      // extra one is discarded.
      accessors.putIfAbsent(fusKind, accessor) ?: accessor
    }
  }
}
