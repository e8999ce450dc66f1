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
  /** The JSON format the value is written and read with. */
  var json: Json = storageJson
    private set

  /** Orders the versions of this key, oldest first, when one is given. */
  var versionComparator: Comparator<LocalStorageKey<String>>? = null
    private set

  /** A value kept under [key] in [json], whose key versions [versionComparator] orders. */
  constructor(
    key: LocalStorageKey<String>,
    serializer: KSerializer<T>,
    versionComparator: Comparator<LocalStorageKey<String>>,
    json: Json,
  ) : this(key, serializer, null) {
    this.json = json
    this.versionComparator = versionComparator
  }

  /** This value stored under [newKey] from now on, still read from this key until it is written there. */
  fun backwardCompatible(newKey: LocalStorageKey<String>): JsonKey<T> =
    JsonKey(newKey, serializer, key).also {
      it.json = json
      it.versionComparator = versionComparator
    }

  override fun toString(): String = "JsonKey(${key.storageKey})"
}

/** The stored value (null when there is none), or the failure to read it. */
fun <T> LocalStorage.getJson(key: JsonKey<T>): Result<T?> = runCatching {
  val text = getString(key.key) ?: key.fallbackKey?.let { getString(it) }
  text?.let { key.json.decodeFromString(key.serializer, it) }
}

/** The stored value; null when there is none or it cannot be read. */
fun <T> LocalStorage.getJsonOrNull(key: JsonKey<T>): T? = getJson(key).getOrNull()

fun <T> LocalStorage.putJson(key: JsonKey<T>, value: T) {
  putString(key.key, key.json.encodeToString(key.serializer, value))
}

/** This value stored under [newKey] from now on, still read from this key until it is written there. */
@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun <T> JsonKey<T>.backwardCompatible(newKey: LocalStorageKey<String>): JsonKey<T> = this.backwardCompatible(newKey)
