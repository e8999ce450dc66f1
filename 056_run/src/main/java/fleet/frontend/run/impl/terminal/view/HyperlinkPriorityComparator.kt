/*
 * Orders hyperlink wrappers by markup priority, lowest first; non-wrappers throw on cast.
 */
package fleet.frontend.run.impl.terminal.view

class HyperlinkPriorityComparator<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int =
    compareValues(
      (a as HyperlinkWrapper).markupData.priority,
      (b as HyperlinkWrapper).markupData.priority
    )
}
