/*
 * Models back and forward navigation immutably: left ends with the current item, right stacks the
 * items stepped back over, and each call returns a new History.
 */
package fleet.frontend.filetree.chooser

import fleet.util.bifurcan.List

data class History<T> constructor(val left: List<T>,
                                  val right: List<T>) {
  fun current(): T? = left.lastOrNull()

  companion object {
    fun <T> create(item: T? = null): History<T> =
      History(if (item != null) List.of(item) else List(), List())
  }

  fun add(item: T): History<T> {
    return copy(
      left = left.addLast(item),
      right = List()
    )
  }

  /**
   * Requires two left entries because the last one is current: left [a, b] can go back to a.
   */
  fun hasPrev(): Boolean = left.size() > 1L
  fun hasNext(): Boolean = right.size() > 0L

  @Suppress("UNCHECKED_CAST")
  fun back(): History<T> {
    return copy(
      left = left.removeLast(),
      right = right.addLast(current() as T)
    )
  }

  fun forward(): History<T> {
    return copy(
      left = left.addLast(right.last()),
      right = right.removeLast()
    )
  }
}
