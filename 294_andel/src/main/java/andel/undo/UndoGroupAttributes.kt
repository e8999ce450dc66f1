package andel.undo

import fleet.util.UID
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A key of a [DurableMap] of [Owner], known by its [id], whose values are written with [serializer]. */
open class DurableKey<T, Owner>(val id: String, val serializer: KSerializer<T>) {
  val name: String get() = id

  override fun equals(other: Any?): Boolean = other is DurableKey<*, *> && other.id == id
  override fun hashCode(): Int = id.hashCode()
  override fun toString(): String = id
}

typealias DurableKeyBase<T, Owner> = DurableKey<T, Owner>

/** A map from [DurableKey]s of [Owner] to values of the keys' types. */
class DurableMap<Owner>(val entries: Map<DurableKey<*, Owner>, Any?> = emptyMap()) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: DurableKey<T, Owner>): T? = entries[key] as T?

  fun <T> with(key: DurableKey<T, Owner>, value: T): DurableMap<Owner> = DurableMap(entries + (key to value))

  operator fun plus(other: DurableMap<Owner>): DurableMap<Owner> = DurableMap(entries + other.entries)

  val size: Int get() = entries.size

  override fun equals(other: Any?): Boolean = other is DurableMap<*> && other.entries == entries
  override fun hashCode(): Int = entries.hashCode()
  override fun toString(): String = entries.toString()
}

/** Writes a [DurableMap] as a map from key ids to values; [keys] finds the key of an id (null: the entry is skipped). */
class DurableMapSerializer<Owner>(private val keys: (String) -> DurableKey<*, *>?) : KSerializer<DurableMap<Owner>> {
  override val descriptor: SerialDescriptor = MapSerializer(String.serializer(), String.serializer()).descriptor

  @Suppress("UNCHECKED_CAST")
  override fun serialize(encoder: Encoder, value: DurableMap<Owner>) {
    val composite = encoder.beginCollection(descriptor, value.size)
    var i = 0
    for ((key, v) in value.entries) {
      composite.encodeStringElement(descriptor, i++, key.id)
      composite.encodeSerializableElement(descriptor, i++, key.serializer as KSerializer<Any?>, v)
    }
    composite.endStructure(descriptor)
  }

  @Suppress("UNCHECKED_CAST")
  override fun deserialize(decoder: Decoder): DurableMap<Owner> {
    val result = LinkedHashMap<DurableKey<*, Owner>, Any?>()
    val composite = decoder.beginStructure(descriptor)
    var pendingKey: DurableKey<*, *>? = null
    var skip = false
    fun readElement(index: Int) {
      if (index % 2 == 0) {
        val id = composite.decodeStringElement(descriptor, index)
        pendingKey = keys(id)
        skip = pendingKey == null
      }
      else {
        val key = pendingKey
        if (key == null || skip) composite.decodeSerializableElement(descriptor, index, kotlinx.serialization.json.JsonElement.serializer())
        else result[key as DurableKey<*, Owner>] = composite.decodeSerializableElement(descriptor, index, key.serializer as KSerializer<Any?>)
      }
    }
    if (composite.decodeSequentially()) {
      val size = composite.decodeCollectionSize(descriptor)
      for (i in 0 until size * 2) readElement(i)
    }
    else {
      while (true) {
        val index = composite.decodeElementIndex(descriptor)
        if (index == CompositeDecoder.DECODE_DONE) break
        readElement(index)
      }
    }
    composite.endStructure(descriptor)
    return DurableMap(result)
  }
}

/** Writes [UndoGroupAttributes] with the serializer the serializers module registers for them (it knows the keys). */
@OptIn(ExperimentalSerializationApi::class)
object UndoGroupAttributesSerializer : KSerializer<UndoGroupAttributes> by ContextualSerializer(UndoGroupAttributes::class)

/** The attributes of an undo group: its description, merge key, the groups it reverts, and what actions record. */
@Serializable(with = UndoGroupAttributesSerializer::class)
class UndoGroupAttributes(val map: DurableMap<UndoGroupAttributes> = DurableMap()) {
  operator fun <T> get(key: DurableKey<T, UndoGroupAttributes>): T? = map[key]

  fun <T> with(key: DurableKey<T, UndoGroupAttributes>, value: T): UndoGroupAttributes = UndoGroupAttributes(map.with(key, value))

  fun <T : Any> withNotNull(key: DurableKey<T, UndoGroupAttributes>, value: T?): UndoGroupAttributes =
    if (value == null) this else with(key, value)

  operator fun plus(other: UndoGroupAttributes): UndoGroupAttributes = UndoGroupAttributes(map + other.map)

  /** These attributes with those of [other] over them. */
  fun join(other: UndoGroupAttributes): UndoGroupAttributes = this + other

  override fun equals(other: Any?): Boolean = other is UndoGroupAttributes && other.map == map
  override fun hashCode(): Int = map.hashCode()
  override fun toString(): String = map.toString()

  companion object {
    private val EMPTY = UndoGroupAttributes()

    fun empty(): UndoGroupAttributes = EMPTY

    fun <T> with(key: DurableKey<T, UndoGroupAttributes>, value: T): UndoGroupAttributes = EMPTY.with(key, value)

    val description: DurableKey<String, UndoGroupAttributes> = DurableKey("undoGroup.description", String.serializer())
    val mergeKey: DurableKey<String, UndoGroupAttributes> = DurableKey("undoGroup.mergeKey", String.serializer())
    val mergeAlways: DurableKey<Boolean, UndoGroupAttributes> = DurableKey("undoGroup.mergeAlways", Boolean.serializer())
    /** Whether the group is shown in the undo log. */
    val includeIntoLog: DurableKey<Boolean, UndoGroupAttributes> = DurableKey("undoGroup.includeIntoLog", Boolean.serializer())
    /** The group opens a block of groups that undo together. */
    val blockOpen: DurableKey<Unit, UndoGroupAttributes> = DurableKey("undoGroup.blockOpen", Unit.serializer())
    /** The group closes a block; its value names the other groups of the block. */
    val blockClose: DurableKey<List<UndoGroupReference>, UndoGroupAttributes> =
      DurableKey("undoGroup.blockClose", ListSerializer(UndoGroupReference.serializer()))
    /** The groups that this group undoes. */
    val undo: DurableKey<List<UndoGroupReference>, UndoGroupAttributes> =
      DurableKey("undoGroup.undo", ListSerializer(UndoGroupReference.serializer()))
    /** The groups that this group redoes. */
    val redo: DurableKey<List<UndoGroupReference>, UndoGroupAttributes> =
      DurableKey("undoGroup.redo", ListSerializer(UndoGroupReference.serializer()))
    val renameSession: DurableKey<UID, UndoGroupAttributes> = DurableKey("undoGroup.renameSession", UID.serializer())
    val refactoringSession: DurableKey<UID, UndoGroupAttributes> = DurableKey("undoGroup.refactoringSession", UID.serializer())
    /** Positions in the author's global undo log of the global groups this group belongs to. */
    val globalGroups: DurableKey<List<Long>, UndoGroupAttributes> = DurableKey("undoGroup.globalGroups", ListSerializer(Long.serializer()))
  }
}

/** A [value] with the [index] it is known by. */
data class CustomIndexedValue<I, V>(val index: I, val value: V)
