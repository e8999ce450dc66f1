/*
 * Orders long ranges by their first element in ascending order, so ranges with equal starts tie.
 */
package fleet.frontend.ui.editor

import kotlin.ranges.LongRange

class EditorGutterNestedFoldingHoverableInvokeSuspendInlinedCompareByClosure1x1x2x1x1x1 : Comparator<LongRange> {
  override fun compare(a: LongRange, b: LongRange) = compareValues(a.first, b.first)
}
