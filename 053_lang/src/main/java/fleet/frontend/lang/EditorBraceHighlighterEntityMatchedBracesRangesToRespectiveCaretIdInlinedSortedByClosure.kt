/*
 * Compares pairs only by their range start offsets and ignores the first element, so sorting
 * follows document order.
 */
package fleet.frontend.lang

import andel.text.TextRange

class EditorBraceHighlighterEntityMatchedBracesRangesToRespectiveCaretIdInlinedSortedByClosure<T>(
) : Comparator<Pair<T, TextRange>> {
  override fun compare(o1: Pair<T, TextRange>, o2: Pair<T, TextRange>): Int {
    return compareValues(o1.second.start, o2.second.start)
  }
}
