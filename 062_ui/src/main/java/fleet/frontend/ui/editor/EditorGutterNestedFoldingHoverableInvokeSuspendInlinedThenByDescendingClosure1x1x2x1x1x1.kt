/*
 * Refines a previous range comparator and breaks its ties by descending last element.
 */
package fleet.frontend.ui.editor

import kotlin.ranges.LongRange

class EditorGutterNestedFoldingHoverableInvokeSuspendInlinedThenByDescendingClosure1x1x2x1x1x1(
  private val previous: Comparator<LongRange>,
) : Comparator<LongRange> {
  override fun compare(a: LongRange, b: LongRange): Int {
    val prevComparison = previous.compare(a, b)
    return when (prevComparison) {
      // The arguments are swapped: if previous ties 0..5 and 0..9, then 0..9 sorts first.
      0 -> compareValues(b.last, a.last)
      else -> prevComparison
    }
  }
}
