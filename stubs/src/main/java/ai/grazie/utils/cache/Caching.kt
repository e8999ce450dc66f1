// Stand-in for the AI platform's small time-limited caches.
package ai.grazie.utils.cache

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Holds at most [maxSize] values, each for [expireAfterMillis] after it was stored; the oldest goes first. */
class SuspendableCache<K, V>(private val maxSize: Int, private val expireAfterMillis: Long) {
  private class Entry<V>(val value: V, val storedAt: Long)

  private val mutex = Mutex()
  private val entries = LinkedHashMap<K, Entry<V>>()

  suspend fun get(key: K): V? = mutex.withLock {
    val e = entries[key] ?: return@withLock null
    if (System.currentTimeMillis() - e.storedAt > expireAfterMillis) {
      entries.remove(key)
      null
    }
    else e.value
  }

  suspend fun put(key: K, value: V): Unit = mutex.withLock {
    entries.remove(key)
    entries[key] = Entry(value, System.currentTimeMillis())
    while (entries.size > maxSize) entries.remove(entries.keys.first())
  }

  suspend fun getOrPut(key: K, create: suspend () -> V): V = get(key) ?: create().also { put(key, it) }

  suspend fun clear(): Unit = mutex.withLock { entries.clear() }
}

object Caching {
  /** A cache of at most [cacheSize] values, each kept for [ttl] milliseconds. */
  fun <K, V> suspendable(cacheSize: Int, ttl: Long): SuspendableCache<K, V> = SuspendableCache(cacheSize, ttl)
  fun <K, V> suspendable(cacheSize: Int, ttl: Int): SuspendableCache<K, V> = SuspendableCache(cacheSize, ttl.toLong())
}
