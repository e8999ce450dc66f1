package fleet.dock.api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.Properties
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/** Names a stored value; a new [version] leaves the values stored under older ones behind. */
data class LocalStorageKey<T>(val key: String, val version: String) {
  val storageKey: String get() = "$key/v$version"
}

/** Small values the dock keeps between runs; found as `coroutineContext[LocalStorage]`. */
interface LocalStorage : CoroutineContext.Element {
  /** The storage without any prefix. */
  val global: LocalStorage

  fun get(key: String): String?

  /** Stores [value] under [key]; null removes it. */
  fun put(key: String, value: String?)

  fun remove(key: String) = put(key, null)

  fun remove(key: LocalStorageKey<*>) = put(key.storageKey, null)

  /** Stores the bytes of [value] (from its position on, as UTF-8 text) under [key]; read back with [getString]. */
  fun put(key: LocalStorageKey<String>, value: java.nio.ByteBuffer) {
    val bytes = ByteArray(value.remaining())
    value.duplicate().get(bytes)
    put(key.storageKey, bytes.decodeToString())
  }

  /** This storage with every key starting with [prefix]. */
  fun withPrefix(prefix: String): LocalStorage = PrefixedLocalStorage(this, prefix)

  override val key: CoroutineContext.Key<*> get() = LocalStorage

  companion object : CoroutineContext.Key<LocalStorage> {
    /** Runs [body] with the storage of the context narrowed to keys starting with [prefix]. */
    suspend fun <T> withPrefix(prefix: String, body: suspend CoroutineScope.() -> T): T {
      val storage = coroutineContext[LocalStorage] ?: return coroutineScope(body)
      return withContext(storage.withPrefix(prefix), body)
    }
  }
}

fun LocalStorage.getString(key: LocalStorageKey<String>): String? = get(key.storageKey)
fun LocalStorage.putString(key: LocalStorageKey<String>, value: String?) = put(key.storageKey, value)
fun LocalStorage.remove(key: LocalStorageKey<*>) = put(key.storageKey, null)

private class PrefixedLocalStorage(private val inner: LocalStorage, private val prefix: String) : LocalStorage {
  override val global: LocalStorage get() = inner.global
  override fun get(key: String): String? = inner.get("$prefix/$key")
  override fun put(key: String, value: String?) = inner.put("$prefix/$key", value)
}

/** A storage kept in one properties file in [directory], written on every change. */
class DirectoryLocalStorage(directory: Path) : LocalStorage {
  private val file = directory.resolve("storage.properties")
  private val values = Properties()

  init {
    if (Files.exists(file)) Files.newBufferedReader(file, Charsets.UTF_8).use { values.load(it) }
  }

  override val global: LocalStorage get() = this

  override fun get(key: String): String? = synchronized(values) { values.getProperty(key) }

  override fun put(key: String, value: String?) {
    synchronized(values) {
      if (value == null) values.remove(key) else values.setProperty(key, value)
      Files.createDirectories(file.parent)
      val temp = Files.createTempFile(file.parent, "storage", ".tmp")
      Files.newBufferedWriter(temp, Charsets.UTF_8).use { values.store(it, null) }
      Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    }
  }
}
