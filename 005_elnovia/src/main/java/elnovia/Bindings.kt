package elnovia

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.collections.immutable.toPersistentMap

/**
 * A key of [Bindings]. Keys with an optimizedLookupIndex from 0 to 11 are kept in a slot array,
 * the others in a map; capture, when given, turns a value into the one kept by captured bindings.
 */
open class ElnoviaKey<in T>(
  val name: String,
  val optimizedLookupIndex: Int = -1,
  val capture: ((T) -> Any?)? = null,
) {
  init {
    require(optimizedLookupIndex in -1..11) { "optimizedLookupIndex of $name must be in -1..11" }
  }

  override fun toString(): String = "ElnoviaKey($name)"
}

/** Values bound to keys, handed down from a context to the contexts it creates. */
sealed interface Bindings {
  operator fun <T> get(key: ElnoviaKey<T>): T?
  operator fun plus(other: Bindings): Bindings
  fun update(block: Builder.() -> Unit): Bindings
  fun capture(): CapturedBindings

  interface Builder {
    operator fun <T : Any> set(key: ElnoviaKey<T>, value: T)
    operator fun <T> get(key: ElnoviaKey<T>): T?
    fun build(): Bindings
  }

  companion object {
    @JvmField val empty: Bindings = MapBindings(persistentMapOf())
    @JvmField val Empty: Bindings = empty

    fun of(block: Builder.() -> Unit): Bindings = empty.update(block)
  }
}

/** Bindings kept in one persistent map; the right side of plus wins. */
internal class MapBindings(val map: PersistentMap<ElnoviaKey<*>, Any>) : Bindings {
  @Suppress("UNCHECKED_CAST")
  override fun <T> get(key: ElnoviaKey<T>): T? = map[key] as T?

  override fun plus(other: Bindings): Bindings = when (other) {
    is MapBindings -> if (other.map.isEmpty()) this else MapBindings(map.putAll(other.map))
    is CapturedBindings -> plus(other.bindings)
    else -> other.update { } .let { if (it is MapBindings) plus(it) else it }
  }

  override fun update(block: Bindings.Builder.() -> Unit): Bindings {
    val builder = map.builder()
    object : Bindings.Builder {
      override fun <T : Any> set(key: ElnoviaKey<T>, value: T) {
        builder[key] = value
      }

      @Suppress("UNCHECKED_CAST")
      override fun <T> get(key: ElnoviaKey<T>): T? = builder[key] as T?

      override fun build(): Bindings = MapBindings(builder.build())
    }.block()
    val built = builder.build()
    return if (built == map) this else MapBindings(built)
  }

  @Suppress("UNCHECKED_CAST")
  override fun capture(): CapturedBindings = CapturedBindings(
    MapBindings(map.mapValues { (key, value) -> (key as ElnoviaKey<Any>).capture?.invoke(value) ?: value }
      .toPersistentMap())
  )

  override fun equals(other: Any?): Boolean = other is MapBindings && other.map == map
  override fun hashCode(): Int = map.hashCode()
  override fun toString(): String = "Bindings(${map.keys.joinToString()})"
}

fun CapturedBindings.unbox(): Bindings = bindings

/** Wraps a copy of the given array, so a vararg of keys can be compared by content. */
fun ArrayValue(array: Array<out Any?>): ArrayValue {
  @Suppress("UNCHECKED_CAST")
  return ArrayValue(array.copyOf() as Array<Any>)
}
