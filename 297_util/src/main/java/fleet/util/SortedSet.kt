package fleet.util

/** An immutable set kept in the natural order of its elements; [add] and [remove] give new sets. */
class SortedSet<T> private constructor(private val set: io.lacuna.bifurcan.SortedSet<T>) : AbstractSet<T>() {
  constructor() : this(io.lacuna.bifurcan.SortedSet<T>())

  override val size: Int get() = set.size().toInt()
  override fun iterator(): Iterator<T> = set.iterator()
  override fun contains(element: T): Boolean = set.contains(element)

  fun add(element: T): SortedSet<T> = SortedSet(set.add(element))
  fun remove(element: T): SortedSet<T> = SortedSet(set.remove(element))

  /** The element at [index] in order. */
  fun nth(index: Int): T = set.nth(index.toLong())
}
