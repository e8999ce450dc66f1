package fleet.reporting.fus.impl

import io.ktor.client.plugins.HttpTimeout
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.time.Duration
import java.util.UUID
import kotlin.io.path.extension
import kotlin.io.path.getLastModifiedTime
import kotlin.io.path.listDirectoryEntries
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

private const val EVENTS_EXTENSION = "log"
private val MAX_FILE_AGE: Duration = Duration.ofDays(30)

/**
 * The event files of one kind in [dir]: events are appended to the current file; preparing a send
 * starts a new current file and hands back every earlier one.
 */
internal class FusFileAccessor(private val dir: Path) {
  private val mutex = Mutex()
  private var current: Path? = null

  private fun newFile(): Path = dir.resolve("events-${System.currentTimeMillis()}-${UUID.randomUUID()}.$EVENTS_EXTENSION")

  suspend fun writeEvent(event: String) {
    mutex.withLock {
      val file = current ?: newFile().also { current = it }
      withContext(Dispatchers.IO) {
        Files.writeString(file, if (event.endsWith("\n")) event else event + "\n",
                          StandardOpenOption.CREATE, StandardOpenOption.APPEND)
      }
    }
  }

  /** Closes the current file for writing and lists all files to send, oldest first. */
  suspend fun prepareFilesForSend(): List<Path> = mutex.withLock {
    current = null
    withContext(Dispatchers.IO) { eventFiles() }
  }

  /** Deletes files not modified for [MAX_FILE_AGE]. */
  suspend fun cleanupOldFiles() {
    mutex.withLock {
      withContext(Dispatchers.IO) {
        val limit = System.currentTimeMillis() - MAX_FILE_AGE.toMillis()
        for (file in eventFiles()) {
          if (file != current && file.getLastModifiedTime().toMillis() < limit) Files.deleteIfExists(file)
        }
      }
    }
  }

  private fun eventFiles(): List<Path> =
    if (!Files.isDirectory(dir)) emptyList()
    else dir.listDirectoryEntries().filter { it.extension == EVENTS_EXTENSION }.sortedBy { it.getLastModifiedTime() }
}

/** Each stored line is already one JSON event. */
internal fun requestTransform(event: String): String = event

internal fun reportConnectionProblem(e: Throwable, url: String) {
  FusSendMachineryImpl.logger.warn(e) { "Unable to send usage statistics to $url" }
}

/** Keeps [data] (unsent lines of [file]) in a new file next to it, for the next send. */
internal fun retryFile(file: Path, sendUrl: String, data: List<String>) {
  val retry = file.resolveSibling("events-${System.currentTimeMillis()}-${UUID.randomUUID()}.$EVENTS_EXTENSION")
  Files.write(retry, data)
  FusSendMachineryImpl.logger.debug { "Kept ${data.size} events for $sendUrl in $retry" }
}

internal fun deleteSentFile(file: Path) {
  Files.deleteIfExists(file)
}

internal fun configureFusTimeout(config: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
  config.connectTimeoutMillis = 10_000
  config.requestTimeoutMillis = 60_000
}
