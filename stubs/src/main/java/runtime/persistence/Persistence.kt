// Stands in for the key-value store of the team-tools client runtime.
package runtime.persistence

import libraries.coroutines.extra.Lifetime
import runtime.json.JsonElement

/** A store of strings and JSON values by key. */
interface Persistence {
  suspend fun get(key: String): String?

  suspend fun put(key: String, value: String)

  suspend fun delete(key: String)

  /** Calls [callback] with the value of [key] now (if any) and with each value put later, until [lifetime] ends. */
  fun forEach(lifetime: Lifetime, key: String, callback: (String) -> Unit)

  /** Deletes every key. */
  suspend fun clear()

  suspend fun getAllKeys(): List<String>

  suspend fun getJson(key: String): JsonElement?

  suspend fun putJson(key: String, value: JsonElement)
}
