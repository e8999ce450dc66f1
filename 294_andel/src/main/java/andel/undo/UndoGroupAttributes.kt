package andel.undo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/** A key of a map of [Owner] whose values can be written with [serializer]. */
open class DurableKeyBase<T, Owner>(val name: String, val serializer: KSerializer<T>) {
  override fun equals(other: Any?): Boolean = other is DurableKeyBase<*, *> && other.name == name
  override fun hashCode(): Int = name.hashCode()
  override fun toString(): String = name
}

class DurableKey<T>(name: String, serializer: KSerializer<T>) : DurableKeyBase<T, UndoGroupAttributes>(name, serializer)

/** The attributes of an undo group: its description, merge key, the groups it reverts, and what actions record. */
class UndoGroupAttributes private constructor(val map: Map<DurableKeyBase<*, UndoGroupAttributes>, Any?>) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: DurableKeyBase<T, UndoGroupAttributes>): T? = map[key] as T?

  fun <T> with(key: DurableKeyBase<T, UndoGroupAttributes>, value: T): UndoGroupAttributes = UndoGroupAttributes(map + (key to value))

  fun <T : Any> withNotNull(key: DurableKeyBase<T, UndoGroupAttributes>, value: T?): UndoGroupAttributes =
    if (value == null) this else with(key, value)

  operator fun plus(other: UndoGroupAttributes): UndoGroupAttributes = UndoGroupAttributes(map + other.map)

  override fun equals(other: Any?): Boolean = other is UndoGroupAttributes && other.map == map
  override fun hashCode(): Int = map.hashCode()
  override fun toString(): String = map.toString()

  companion object {
    private val EMPTY = UndoGroupAttributes(emptyMap())

    fun empty(): UndoGroupAttributes = EMPTY

    fun <T> with(key: DurableKeyBase<T, UndoGroupAttributes>, value: T): UndoGroupAttributes = EMPTY.with(key, value)

    val description: DurableKey<String> = DurableKey("undoGroup.description", String.serializer())
    val mergeKey: DurableKey<String> = DurableKey("undoGroup.mergeKey", String.serializer())
    val mergeAlways: DurableKey<Boolean> = DurableKey("undoGroup.mergeAlways", Boolean.serializer())
    /** Whether the group is shown in the undo log. */
    val includeIntoLog: DurableKey<Boolean> = DurableKey("undoGroup.includeIntoLog", Boolean.serializer())
    val blockOpen: DurableKey<Boolean> = DurableKey("undoGroup.blockOpen", Boolean.serializer())
    /** Positions of the groups that this group undoes. */
    val undo: DurableKey<List<Long>> = DurableKey("undoGroup.undo", ListSerializer(Long.serializer()))
    /** Positions of the groups that this group redoes. */
    val redo: DurableKey<List<Long>> = DurableKey("undoGroup.redo", ListSerializer(Long.serializer()))
  }
}

/** A [value] with the [index] it is known by. */
data class CustomIndexedValue<I, V>(val index: I, val value: V)
