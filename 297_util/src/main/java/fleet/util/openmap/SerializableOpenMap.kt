package fleet.util.openmap

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** An open map whose values are stored serialized under their key names, so it can be sent and stored as it is. */
@Serializable(with = SerializableOpenMapSerializer::class)
class SerializableOpenMap<Domain>(val m: PersistentMap<Any, SerializedValue>) {
  operator fun <T> get(key: SerializableKey<T, Domain>): T? = m[key.key]?.get(key.serializer)
  fun <T> assoc(key: SerializableKey<T, Domain>, value: T): SerializableOpenMap<Domain> =
    SerializableOpenMap(m.put(key.key, SerializedValue.fromDeserializedValue(value, key.serializer)))
  fun dissoc(key: SerializableKey<*, Domain>): SerializableOpenMap<Domain> = SerializableOpenMap(m.remove(key.key))
  fun containsKey(key: SerializableKey<*, Domain>): Boolean = m.containsKey(key.key)
  fun isEmpty(): Boolean = m.isEmpty()
  fun merge(other: SerializableOpenMap<Domain>): SerializableOpenMap<Domain> = SerializableOpenMap(m.putAll(other.m))

  /** Writes into a map being built. */
  interface Mut {
    fun set(key: SerializableKey<*, *>, v: Any)
    fun remove(key: SerializableKey<*, *>)
  }

  override fun equals(other: Any?): Boolean = other is SerializableOpenMap<*> && other.m == m
  override fun hashCode(): Int = m.hashCode()
  override fun toString(): String = m.toString()

  companion object {
    private val EMPTY = SerializableOpenMap<Any?>(persistentHashMapOf())

    @Suppress("UNCHECKED_CAST")
    fun <Domain> empty(): SerializableOpenMap<Domain> = EMPTY as SerializableOpenMap<Domain>
  }
}

/** The map made by [builder] run on an empty map. */
fun <Domain> SerializableOpenMap(builder: SerializableOpenMap.Mut.() -> Unit): SerializableOpenMap<Domain> {
  val b = persistentHashMapOf<Any, SerializedValue>().builder()
  val mut = object : SerializableOpenMap.Mut {
    @Suppress("UNCHECKED_CAST")
    override fun set(key: SerializableKey<*, *>, v: Any) {
      b[key.key] = SerializedValue.fromDeserializedValue(v, key.serializer as KSerializer<Any>)
    }
    override fun remove(key: SerializableKey<*, *>) { b.remove(key.key) }
  }
  mut.builder()
  return SerializableOpenMap(b.build())
}

/** Writes a [SerializableOpenMap] as an object of key names to values. */
class SerializableOpenMapSerializer<Domain>() : KSerializer<SerializableOpenMap<Domain>> {
  @Suppress("UNUSED_PARAMETER")
  constructor(domainSerializer: KSerializer<Domain>) : this()

  private val delegate = MapSerializer(String.serializer(), SerializedValue.serializer())
  override val descriptor: SerialDescriptor = delegate.descriptor
  override fun serialize(encoder: Encoder, value: SerializableOpenMap<Domain>) =
    encoder.encodeSerializableValue(delegate, value.m.mapKeys { it.key.toString() })
  override fun deserialize(decoder: Decoder): SerializableOpenMap<Domain> =
    SerializableOpenMap(persistentHashMapOf<Any, SerializedValue>().putAll(decoder.decodeSerializableValue(delegate)))
}
