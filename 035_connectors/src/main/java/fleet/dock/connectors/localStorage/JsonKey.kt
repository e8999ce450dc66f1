package fleet.dock.connectors.localStorage

import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.api.getString
import fleet.dock.api.putString
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

private val storageJson = Json { ignoreUnknownKeys = true; encodeDefaults = true }

/**
 * A value kept as JSON under [key]; with [fallbackKey], a value not yet stored under [key] is read
 * from there (the key it was stored under before).
 */
class JsonKey<T>(
  val key: LocalStorageKey<String>,
  val serializer: KSerializer<T>,
  val fallbackKey: LocalStorageKey<String>? = null,
) {
  /** This value stored under [newKey] from now on, still read from this key until it is written there. */
  fun backwardCompatible(newKey: LocalStorageKey<String>): JsonKey<T> = JsonKey(newKey, serializer, key)

  override fun toString(): String = "JsonKey(${key.storageKey})"
}

/** The stored value (null when there is none), or the failure to read it. */
fun <T> LocalStorage.getJson(key: JsonKey<T>): Result<T?> = runCatching {
  val text = getString(key.key) ?: key.fallbackKey?.let { getString(it) }
  text?.let { storageJson.decodeFromString(key.serializer, it) }
}

/** The stored value; null when there is none or it cannot be read. */
fun <T> LocalStorage.getJsonOrNull(key: JsonKey<T>): T? = getJson(key).getOrNull()

fun <T> LocalStorage.putJson(key: JsonKey<T>, value: T) {
  putString(key.key, storageJson.encodeToString(key.serializer, value))
}
