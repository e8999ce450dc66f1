/*
 * Wraps a Persistence so that every key is stored under the given prefix plus the separator, which
 * lets several namespaces share one backing store. For example, prefix "acc" with key "token"
 * becomes "acc|token". Single-key reads, writes, deletes and watches forward straight to the
 * delegate. Clear and getAllKeys instead scan all of the delegate's keys.
 */
package fleet.plugins.space.core

import libraries.coroutines.extra.Lifetime
import runtime.json.JsonElement
import runtime.persistence.Persistence

internal class PrefixPersistence(
  private val prefix: String,
  private val delegate: Persistence,
) : Persistence {
  override suspend fun get(key: String): String? =
    delegate.get(prefix + SEPARATOR + key)

  override suspend fun put(key: String, value: String) =
    delegate.put(prefix + SEPARATOR + key, value)

  override suspend fun delete(key: String) {
    delegate.delete(prefix + SEPARATOR + key)
  }

  override fun forEach(lifetime: Lifetime, key: String, callback: (String) -> Unit) =
    delegate.forEach(lifetime, prefix + SEPARATOR + key, callback)

  override suspend fun clear() =
    delegate.getAllKeys()
      .filter { it.startsWith(prefix + SEPARATOR) }
      .forEach { delegate.delete(it) }

  /**
   * The keys returned still carry their prefix, so the result holds "acc|token" and not "token".
   */
  override suspend fun getAllKeys(): List<String> =
    delegate.getAllKeys().filter { it.startsWith(prefix + SEPARATOR) }

  override suspend fun getJson(key: String): JsonElement? =
    delegate.getJson(prefix + SEPARATOR + key)

  override suspend fun putJson(key: String, value: JsonElement) =
    delegate.putJson(prefix + SEPARATOR + key, value)

  companion object {
    const val SEPARATOR = '|'
  }
}
