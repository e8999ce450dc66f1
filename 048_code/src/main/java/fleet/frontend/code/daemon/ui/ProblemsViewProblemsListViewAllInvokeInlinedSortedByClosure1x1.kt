/*
 * Orders elements as Pair<Long, *> by their first component, ascending.
 */
package fleet.frontend.code.daemon.ui

// Orders problems by their key
class ProblemsViewProblemsListViewAllInvokeInlinedSortedByClosure1x1<T> : Comparator<T> {
  @Suppress("UNCHECKED_CAST")
  override fun compare(a: T, b: T): Int {
    val first = (a as Pair<Long, *>).first
    return compareValues(first, (b as Pair<Long, *>).first)
  }
}
