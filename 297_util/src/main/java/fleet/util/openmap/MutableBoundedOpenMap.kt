package fleet.util.openmap

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf

/** A map of typed keys being filled; [persistent] gives the immutable map. */
class MutableBoundedOpenMap<out Domain, V> internal constructor(private val builder: PersistentMap.Builder<Any, Any?>) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T : V> get(key: Key<T, Domain>): T? = builder[key] as T?
  operator fun <T : V> set(key: Key<T, Domain>, value: T) { builder[key] = value }
  fun <T : V> remove(key: Key<T, Domain>): T? = get(key).also { builder.remove(key) }
  fun <T : V> update(key: Key<T, Domain>, f: (T?) -> T?) = f(get(key)).let { if (it == null) builder.remove(key) else builder[key] = it }
  fun putAll(other: BoundedOpenMap<@UnsafeVariance Domain, V>) { builder.putAll(other.map) }
  fun isEmpty(): Boolean = builder.isEmpty()
  fun containsKey(key: Key<*, Domain>): Boolean = builder.containsKey(key)

  fun persistent(): BoundedOpenMap<Domain, V> = BoundedOpenMap.from(builder.build())

  override fun toString(): String = builder.toString()

  companion object {
    fun <Domain, V> empty(): MutableBoundedOpenMap<Domain, V> = MutableBoundedOpenMap(persistentHashMapOf<Any, Any?>().builder())
    fun <Domain, V> from(map: PersistentMap<Any, Any?>): MutableBoundedOpenMap<Domain, V> = MutableBoundedOpenMap(map.builder())

    /** Without type arguments: a map that takes keys of any domain, usable as a map of any domain once built. */
    @JvmName("fromAnyDomain")
    fun from(map: PersistentMap<Any, Any?>): MutableBoundedOpenMap<Nothing, Any> = MutableBoundedOpenMap(map.builder())
  }
}
