/*
 * Sorts pairs by their range's start, largest first, so starts 10, 3 order as 10, 3.
 */
package fleet.ai.frontend.api.internal

import kotlin.ranges.LongRange

class AiAttachmentPopupInsertInlaysInvokeInlinedSortedByDescendingClosure1x1<T> : Comparator<T> {
  override fun compare(a: T, b: T) = (b as Pair<LongRange, *>).first.first.compareTo((a as Pair<LongRange, *>).first.first)
}
