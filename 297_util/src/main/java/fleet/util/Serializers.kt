package fleet.util

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.toPersistentHashMap
import kotlinx.collections.immutable.toPersistentList
import kotlinx.collections.immutable.toPersistentSet
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Writes a persistent list as a list. */
class PersistentListSerializer<T>(element: KSerializer<T>) : KSerializer<PersistentList<T>> {
  private val delegate = ListSerializer(element)
  override val descriptor: SerialDescriptor = delegate.descriptor
  override fun serialize(encoder: Encoder, value: PersistentList<T>) = delegate.serialize(encoder, value)
  override fun deserialize(decoder: Decoder): PersistentList<T> = delegate.deserialize(decoder).toPersistentList()
}

/** Writes a persistent set as a list of distinct values. */
class PersistentSetSerializer<T>(element: KSerializer<T>) : KSerializer<PersistentSet<T>> {
  private val delegate = SetSerializer(element)
  override val descriptor: SerialDescriptor = delegate.descriptor
  override fun serialize(encoder: Encoder, value: PersistentSet<T>) = delegate.serialize(encoder, value)
  override fun deserialize(decoder: Decoder): PersistentSet<T> = delegate.deserialize(decoder).toPersistentSet()
}

/** Writes a persistent map as a map. */
class KPersistentMapSerializer<K, V>(key: KSerializer<K>, value: KSerializer<V>) : KSerializer<PersistentMap<K, V>> {
  private val delegate = MapSerializer(key, value)
  override val descriptor: SerialDescriptor = delegate.descriptor
  override fun serialize(encoder: Encoder, value: PersistentMap<K, V>) = delegate.serialize(encoder, value)
  override fun deserialize(decoder: Decoder): PersistentMap<K, V> = delegate.deserialize(decoder).toPersistentHashMap()
}

typealias PersistentMapSerializer<K, V> = KPersistentMapSerializer<K, V>
