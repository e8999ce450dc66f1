package fleet.util

/** A map from keys to collections of values. */
class Multimap<K, V>(private val newCollection: () -> MutableCollection<V>) {
  private val map = LinkedHashMap<K, MutableCollection<V>>()

  operator fun get(key: K): Collection<V> = map[key] ?: emptyList()
  fun put(key: K, value: V): Boolean = map.getOrPut(key, newCollection).add(value)
  fun remove(key: K, value: V): Boolean = map[key]?.remove(value)?.also { if (map[key]!!.isEmpty()) map.remove(key) } ?: false
  fun containsKey(key: K): Boolean = map.containsKey(key)
  val keys: Set<K> get() = map.keys
  val values: List<V> get() = map.values.flatten()
  fun isEmpty(): Boolean = map.isEmpty()
  fun asMap(): Map<K, Collection<V>> = map
}

fun <K, V> arrayListMultiMap(): Multimap<K, V> = Multimap { ArrayList() }
fun <K, V> hashSetMultiMap(): Multimap<K, V> = Multimap { LinkedHashSet() }
