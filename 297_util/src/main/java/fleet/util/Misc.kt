package fleet.util

import kotlinx.coroutines.channels.SendChannel
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.PosixFilePermission
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap

typealias Random = kotlin.random.Random

object NetUtils {
  fun localHost(): String = InetAddress.getLoopbackAddress().hostAddress

  /** A port nobody listens on now (the system picks it). */
  fun findAvailableSocketPort(): Int = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }

  fun isAvailablePort(port: Int): Boolean =
    try {
      ServerSocket(port, 0, InetAddress.getLoopbackAddress()).use { true }
    }
    catch (e: java.io.IOException) {
      false
    }
}

/** Runs each action once per key in the life of the process. */
object DoOnce {
  private val done = ConcurrentHashMap.newKeySet<String>()
  fun doOnce(key: String, action: () -> Unit) {
    if (done.add(key)) action()
  }
}

/** Sends without suspending when there is room, else waits; false when the channel is closed. */
suspend fun <T> trySendSuspending(channel: SendChannel<T>, value: T): Boolean =
  if (channel.trySend(value).isSuccess) true
  else try {
    channel.send(value)
    true
  }
  catch (e: kotlinx.coroutines.channels.ClosedSendChannelException) {
    false
  }

@JvmName("trySendSuspendingExt")
suspend fun <T> SendChannel<T>.trySendSuspending(value: T): Boolean = trySendSuspending(this, value)

/** A moment given by seconds since the epoch, in this machine's time zone. */
fun utcSeconds(seconds: Long): LocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault())

private val dateTimeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
private val timeFormat = DateTimeFormatter.ofPattern("HH:mm")
private val dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd")

/** "HH:mm" for today, else the date; with [showDate], always date and time. */
fun formatTimestamp(time: LocalDateTime, showDate: Boolean): String =
  when {
    showDate -> time.format(dateTimeFormat)
    time.toLocalDate() == java.time.LocalDate.now() -> time.format(timeFormat)
    else -> time.format(dateFormat)
  }

fun Path.setExecutable(): Path = also { setExecutable(it) }

/** Makes [file] executable by its owner, group and others (where the file system has permissions). */
fun setExecutable(file: Path) {
  if (!file.fileSystem.supportedFileAttributeViews().contains("posix")) {
    file.toFile().setExecutable(true, false)
    return
  }
  val perms = Files.getPosixFilePermissions(file).toMutableSet()
  perms += setOf(PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.OTHERS_EXECUTE)
  Files.setPosixFilePermissions(file, perms)
}

fun setReadOnly(file: Path, readOnly: Boolean = true) {
  file.toFile().setWritable(!readOnly, false)
}

/** The UTF-16 offset in this text of the UTF-8 byte offset [offset8]. */
fun String.offset8to16(offset8: Int): Int {
  var bytes = 0
  var i = 0
  while (i < length && bytes < offset8) {
    val cp = codePointAt(i)
    bytes += when {
      cp < 0x80 -> 1
      cp < 0x800 -> 2
      cp < Character.MIN_SUPPLEMENTARY_CODE_POINT -> 3
      else -> 4
    }
    i += Character.charCount(cp)
  }
  return i
}

/** [f] run on this result's value, when it has one. */
inline fun <T, R> Result<T>.andThen(f: (T) -> Result<R>): Result<R> = fold(onSuccess = f, onFailure = { Result.failure(it) })

/** [value] if not null, else a failure saying [message]. */
fun <T : Any> ensure(value: T?, message: String): Result<T> =
  if (value != null) Result.success(value) else Result.failure(IllegalStateException(message))

/** The value of [value] if it succeeded with a value, else a failure: its own, or one saying [message] for null. */
@JvmName("ensureResult")
fun <T : Any> ensure(value: Result<T?>, message: String): Result<T> =
  value.fold(onSuccess = { ensure(it, message) }, onFailure = { Result.failure(it) })

/** Map with the entries of [other] put in, [f] choosing the value for keys in both. */
fun <K, V> Map<K, V>.merge(other: Map<K, V>, f: (K, V, V) -> V): Map<K, V> {
  val result = LinkedHashMap(this)
  for ((k, v) in other) result[k] = this[k]?.let { f(k, it, v) } ?: v
  return result
}

/** Top-level settings of a JSON settings text (comments and trailing commas allowed), each value as its JSON text. */
fun parseJsonSettings(text: String): Map<String, String> =
  parseJsonSettingsToJsonElement(text)
    .mapValues { (_, v) -> v.toString() }

/** A JSON settings text (comments and trailing commas allowed) as its top-level object; throws when the text is no object. */
fun parseJsonSettingsToJsonElement(text: String): kotlinx.serialization.json.JsonObject =
  fleet.util.serialization.lenientJson.parseToJsonElement(text) as? kotlinx.serialization.json.JsonObject
    ?: throw IllegalArgumentException("settings text is not a JSON object")
