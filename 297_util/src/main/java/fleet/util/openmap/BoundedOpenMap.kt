package fleet.util.openmap

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf

/**
 * An immutable map from typed keys of [Domain] to values bounded by [V]: each key knows the type of its value.
 */
class BoundedOpenMap<out Domain, out V> internal constructor(val map: PersistentMap<Any, Any?>) {
  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: Key<T, Domain>): T? = map[key] as T?
  fun <T> getOrNull(key: Key<T, Domain>): T? = get(key)
  @Suppress("UNCHECKED_CAST")
  fun <T> getOrDefault(key: Key<T, Domain>, default: T): T = if (map.containsKey(key)) map[key] as T else default
  fun containsKey(key: Key<*, Domain>): Boolean = map.containsKey(key)

  fun <T : @UnsafeVariance V> assoc(key: Key<T, Domain>, value: T): BoundedOpenMap<Domain, V> = BoundedOpenMap(map.put(key, value))
  fun dissoc(key: Key<*, Domain>): BoundedOpenMap<Domain, V> = BoundedOpenMap(map.remove(key))
  fun <T : @UnsafeVariance V> update(key: Key<T, Domain>, f: (T?) -> T?): BoundedOpenMap<Domain, V> =
    f(get(key)).let { if (it == null) dissoc(key) else assoc(key, it) }

  /** This map with every entry of [other] put over it. */
  fun merge(other: BoundedOpenMap<@UnsafeVariance Domain, @UnsafeVariance V>): BoundedOpenMap<Domain, V> =
    if (other.map.isEmpty()) this else BoundedOpenMap(map.putAll(other.map))

  fun filter(predicate: (Key<*, @UnsafeVariance Domain>, Any?) -> Boolean): BoundedOpenMap<Domain, V> =
    BoundedOpenMap(map.builder().also { b -> map.forEach { (k, v) -> @Suppress("UNCHECKED_CAST") if (!predicate(k as Key<*, @UnsafeVariance Domain>, v)) b.remove(k) } }.build())

  fun mutable(): MutableBoundedOpenMap<@UnsafeVariance Domain, @UnsafeVariance V> = MutableBoundedOpenMap(map.builder())
  fun isEmpty(): Boolean = map.isEmpty()
  fun isNotEmpty(): Boolean = map.isNotEmpty()
  val size: Int get() = map.size

  @Suppress("UNCHECKED_CAST")
  fun asMap(): Map<Key<*, @UnsafeVariance Domain>, Any?> = map as Map<Key<*, Domain>, Any?>
  fun toMap(): Map<Key<*, @UnsafeVariance Domain>, Any?> = asMap()

  override fun equals(other: Any?): Boolean = other is BoundedOpenMap<*, *> && other.map == map
  override fun hashCode(): Int = map.hashCode()
  override fun toString(): String = map.toString()

  companion object {
    private val EMPTY = BoundedOpenMap<Any?, Any?>(persistentHashMapOf())

    @Suppress("UNCHECKED_CAST")
    fun <Domain, V> empty(): BoundedOpenMap<Domain, V> = EMPTY as BoundedOpenMap<Domain, V>
    /** The empty map with values bounded by [V]; its domain is Nothing, so it stands for an empty map of any domain. */
    fun <V> emptyBounded(): BoundedOpenMap<Nothing, V> = empty()
    fun <Domain, V> from(map: PersistentMap<Any, Any?>): BoundedOpenMap<Domain, V> = BoundedOpenMap(map)
  }
}

/** The map made by [builder] run on an empty mutable map. */
fun <Domain, V> BoundedOpenMap(builder: MutableBoundedOpenMap<Domain, V>.() -> Unit): BoundedOpenMap<Domain, V> =
  MutableBoundedOpenMap.empty<Domain, V>().apply(builder).persistent()

typealias OpenMap<Domain> = BoundedOpenMap<Domain, Any>

@JvmName("openMap")
fun <Domain> OpenMap(builder: MutableBoundedOpenMap<Domain, Any>.() -> Unit): OpenMap<Domain> = BoundedOpenMap(builder)

operator fun <Domain, V> BoundedOpenMap<Domain, V>.plus(other: BoundedOpenMap<Domain, V>): BoundedOpenMap<Domain, V> = merge(other)

@JvmName("plusOf")
fun <Domain, V> plus(map: BoundedOpenMap<Domain, V>, other: BoundedOpenMap<Domain, V>): BoundedOpenMap<Domain, V> = map + other

fun <Domain, V> BoundedOpenMap<Domain, V>?.merge(other: BoundedOpenMap<Domain, V>?): BoundedOpenMap<Domain, V> =
  when {
    this == null -> other ?: BoundedOpenMap.empty()
    other == null -> this
    else -> this.merge(other)
  }

fun <Domain, V, T : V> BoundedOpenMap<Domain, V>?.assoc(key: Key<T, Domain>, value: T): BoundedOpenMap<Domain, V> =
  (this ?: BoundedOpenMap.empty()).assoc(key, value)
