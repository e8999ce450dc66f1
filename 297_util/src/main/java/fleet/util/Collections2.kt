package fleet.util

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentListOf

/** This list without its first [n] elements. */
fun <T> PersistentList<T>.drop(n: Int): PersistentList<T> =
  if (n <= 0) this else if (n >= size) persistentListOf() else subList(n, size).fold(persistentListOf()) { acc, e -> acc.add(e) }

/** This list with its last element replaced by [value]. */
@JvmName("setLastPersistent")
fun <T> PersistentList<T>.setLast(value: T): PersistentList<T> = set(size - 1, value)

/** This map with the value of [key] replaced by what [f] makes of it. */
fun <K, V> PersistentMap<K, V>.update(key: K, f: (V?) -> V): PersistentMap<K, V> = put(key, f(get(key)))

/** A set of two values of one enum. */
operator fun <E : Enum<E>> E.plus(other: E): EnumSet<E> = enumSetOf(this, other)

/**
 * Runs [body], which adds items to this list and calls its argument to start a new group; [separator] adds the items
 * that part two groups, and is called only between groups that both have items.
 */
inline fun <T> MutableList<T>.updateSeparating(crossinline separator: () -> Unit, body: (newGroup: () -> Unit) -> Unit) {
  var groupStart = size
  var separatorStart = -1
  var separatorEnd = -1
  body {
    if (size > groupStart && size != separatorEnd) {
      separatorStart = size
      separator()
      separatorEnd = size
      groupStart = size
    }
  }
  if (size == separatorEnd) subList(separatorStart, separatorEnd).clear()
}
