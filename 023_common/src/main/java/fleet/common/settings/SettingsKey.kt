package fleet.common.settings

import fleet.api.Os
import fleet.schema.common.AnySchema
import fleet.schema.common.Schema
import fleet.schema.common.schemaForType

import kotlin.Lazy

import kotlin.reflect.full.starProjectedType

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialKind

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
   * Serializer, schema and default are resolved on first read, not when the key is built. A key given no schema has
   * that of its default when its serializer writes it as itself (a Boolean, number, String or enum): the settings view
   * draws a key's control from its schema. Any other key given none takes any value: the settings file's schema names
   * every key (settingsSchema).
   */
  val kSerializer: KSerializer<T> get() = kSerializerLazy.value
  val schema: Schema? by lazy { schemaLazy.value ?: plainSchema(defaultValue, kSerializer) ?: AnySchema() }
  val defaultValue: T get() = defaultValueLazy.value
  /**
   * Reading defaultValue and kSerializer here forces both lazies, so printing a key can run their
   * initializers.
   */
  override fun toString(): String {
    return "SettingsKey(key='$key', defaultValue=$defaultValue, clazz=${kSerializer.descriptor.serialName}, contexts=${supportContexts})"
  }
}

private fun plainSchema(value: Any?, kSerializer: KSerializer<*>): Schema? {
  val kind = kSerializer.descriptor.kind
  val plain = value != null && (kind is PrimitiveKind && kSerializer.descriptor.serialName == value::class.qualifiedName ||
                                kind == SerialKind.ENUM && value::class.java.isEnum)
  return if (plain) schemaForType(value!!::class.starProjectedType, value) else null
}
