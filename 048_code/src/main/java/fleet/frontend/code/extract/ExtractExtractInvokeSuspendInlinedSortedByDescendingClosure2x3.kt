/*
 * Orders ExtractTarget items by the start of their location's target range, descending: starts 4
 * and 10 give 10, 4.
 */
package fleet.frontend.code.extract

import fleet.protocol.code.extract.ExtractTarget
import java.util.Comparator

class ExtractExtractInvokeSuspendInlinedSortedByDescendingClosure2x3<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    return compareValues((b as ExtractTarget).location.targetRange.start, (a as ExtractTarget).location.targetRange.start)
  }
}
