package fleet.common.settings

import fleet.api.Os
import fleet.schema.common.Schema
import fleet.schema.common.schemaByClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.serializer

/** Every settings location: where a key may be set when its declaration names none. */
val allSettingsLocations: Set<SettingsLocation> = SettingsLocation.entries.toSet()

/**
 * A key whose values are read with the serializer of [T]; unless a [schema] is given, values are
 * checked against the schema made from [T].
 */
inline fun <reified T> SettingsKey(
  key: String,
  defaultValue: T,
  supportContexts: Boolean = false,
  locations: Set<SettingsLocation> = allSettingsLocations,
  operatingSystems: Set<Os> = allOperatingSystems,
  schema: Lazy<Schema?> = lazy { runCatching { schemaByClass<T>(defaultValue) }.getOrNull() },
): SettingsKey<T> = SettingsKey(
  key = key,
  defaultValueLazy = lazyOf(defaultValue),
  kSerializerLazy = lazy { serializer<T>() },
  supportContexts = supportContexts,
  operatingSystems = operatingSystems,
  locations = locations,
  schemaLazy = schema,
)

/** Like the key above, kept in the single settings location [location]. */
inline fun <reified T> SettingsKey(
  key: String,
  defaultValue: T,
  supportContexts: Boolean = false,
  location: SettingsLocation,
  operatingSystems: Set<Os> = allOperatingSystems,
  schema: Lazy<Schema?> = lazy { runCatching { schemaByClass<T>(defaultValue) }.getOrNull() },
): SettingsKey<T> = SettingsKey(key, defaultValue, supportContexts, setOf(location), operatingSystems, schema)

/** A key whose values are read with [kSerializer]. */
fun <T> SettingsKey(
  key: String,
  defaultValue: T,
  kSerializer: KSerializer<T>,
  supportContexts: Boolean = false,
  locations: Set<SettingsLocation> = allSettingsLocations,
  operatingSystems: Set<Os> = allOperatingSystems,
  schema: Lazy<Schema?> = lazyOf(null),
): SettingsKey<T> = SettingsKey(key, lazyOf(defaultValue), kSerializer, supportContexts, locations, operatingSystems, schema)

/** A key whose default is computed on first read. */
fun <T> SettingsKey(
  key: String,
  defaultValue: Lazy<T>,
  kSerializer: KSerializer<T>,
  supportContexts: Boolean = false,
  locations: Set<SettingsLocation> = allSettingsLocations,
  operatingSystems: Set<Os> = allOperatingSystems,
  schema: Lazy<Schema?> = lazyOf(null),
): SettingsKey<T> = SettingsKey(
  key = key,
  defaultValueLazy = defaultValue,
  kSerializerLazy = lazyOf(kSerializer),
  supportContexts = supportContexts,
  operatingSystems = operatingSystems,
  locations = locations,
  schemaLazy = schema,
)

/*
 * The forms below are called with named arguments only: [locations] stands second so that no
 * positional call of the forms above can reach them.
 */

/** A key with a lazily computed default, read with [serializer]. */
fun <T> SettingsKey(
  key: String,
  locations: Set<SettingsLocation> = allSettingsLocations,
  defaultValue: Lazy<T>,
  serializer: KSerializer<T>,
  supportContexts: Boolean = false,
  operatingSystems: Set<Os> = allOperatingSystems,
  schema: Lazy<Schema?> = lazyOf(null),
): SettingsKey<T> = SettingsKey(key, defaultValue, serializer, supportContexts, locations, operatingSystems, schema)

/** A key with a plain default, read with [serializer]. */
fun <T> SettingsKey(
  key: String,
  locations: Set<SettingsLocation> = allSettingsLocations,
  defaultValue: T,
  serializer: KSerializer<T>,
  supportContexts: Boolean = false,
  operatingSystems: Set<Os> = allOperatingSystems,
  schema: Lazy<Schema?> = lazyOf(null),
): SettingsKey<T> = SettingsKey(key, lazyOf(defaultValue), serializer, supportContexts, locations, operatingSystems, schema)

/** The key above, its default named [default]. */
fun <T> SettingsKey(
  key: String,
  locations: Set<SettingsLocation> = allSettingsLocations,
  default: T,
  serializer: KSerializer<T>,
  operatingSystems: Set<Os> = allOperatingSystems,
  supportContexts: Boolean = false,
  schema: Lazy<Schema?> = lazyOf(null),
): SettingsKey<T> = SettingsKey(key, lazyOf(default), serializer, supportContexts, locations, operatingSystems, schema)

/** A key read with the serializer of [T], its default named [default]. */
inline fun <reified T> SettingsKey(
  key: String,
  locations: Set<SettingsLocation> = allSettingsLocations,
  default: T,
  supportContexts: Boolean = false,
  operatingSystems: Set<Os> = allOperatingSystems,
  schema: Lazy<Schema?> = lazy { runCatching { schemaByClass<T>(default) }.getOrNull() },
): SettingsKey<T> = SettingsKey(key, default, supportContexts, locations, operatingSystems, schema)
