package fleet.common.settings

import fleet.api.Os
import fleet.schema.common.Schema

import kotlin.Lazy

import kotlinx.serialization.KSerializer

data class SettingsKey<T>(
  val key: String,
  val defaultValueLazy: Lazy<T>,
  val kSerializerLazy: Lazy<KSerializer<T>>,
  val supportContexts: Boolean,
  val operatingSystems: Set<Os> = allOperatingSystems,
  val locations: Set<SettingsLocation>,
  val schemaLazy: Lazy<Schema?>,
) {
  /** A key with its serializer given as is, and its systems before its locations. */
  constructor(
    key: String,
    defaultValueLazy: Lazy<T>,
    kSerializer: KSerializer<T>,
    supportContexts: Boolean,
    operatingSystems: Set<Os>,
    locations: Set<SettingsLocation>,
    schemaLazy: Lazy<Schema?>,
  ) : this(key, defaultValueLazy, lazyOf(kSerializer), supportContexts, operatingSystems, locations, schemaLazy)

  /**
   * Serializer, schema and default are resolved on first read, not when the key is built.
   */
  val kSerializer: KSerializer<T> get() = kSerializerLazy.value
  val schema: Schema? get() = schemaLazy.value
  val defaultValue: T get() = defaultValueLazy.value
  /**
   * Reading defaultValue and kSerializer here forces both lazies, so printing a key can run their
   * initializers.
   */
  override fun toString(): String {
    return "SettingsKey(key='$key', defaultValue=$defaultValue, clazz=${kSerializer.descriptor.serialName}, contexts=${supportContexts})"
  }
}
