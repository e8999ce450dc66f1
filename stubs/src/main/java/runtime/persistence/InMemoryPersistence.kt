// Stands in for the in-memory key-value store of the team-tools client runtime.
package runtime.persistence

import kotlinx.coroutines.Job
import libraries.coroutines.extra.Lifetime
import runtime.json.JsonElement
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** A [Persistence] that keeps everything in memory, for the life of the process. */
class InMemoryPersistence : Persistence {
  private val values = ConcurrentHashMap<String, String>()
  private val jsonValues = ConcurrentHashMap<String, JsonElement>()
  private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<(String) -> Unit>>()

  override suspend fun get(key: String): String? = values[key]

  override suspend fun put(key: String, value: String) {
    values[key] = value
    listeners[key]?.forEach { it(value) }
  }

  override suspend fun delete(key: String) {
    values.remove(key)
    jsonValues.remove(key)
  }

  override fun forEach(lifetime: Lifetime, key: String, callback: (String) -> Unit) {
    val keyListeners = listeners.computeIfAbsent(key) { CopyOnWriteArrayList() }
    keyListeners.add(callback)
    lifetime.coroutineContext[Job]?.invokeOnCompletion { keyListeners.remove(callback) }
    values[key]?.let(callback)
  }

  override suspend fun clear() {
    values.clear()
    jsonValues.clear()
  }

  override suspend fun getAllKeys(): List<String> = (values.keys + jsonValues.keys).toList()

  override suspend fun getJson(key: String): JsonElement? = jsonValues[key]

  override suspend fun putJson(key: String, value: JsonElement) {
    jsonValues[key] = value
  }
}
