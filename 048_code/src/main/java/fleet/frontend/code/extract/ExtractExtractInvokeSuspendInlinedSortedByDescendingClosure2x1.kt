/*
 * Orders SymbolLocation items by target range start, largest first: starts 3 and 9 sort as 9, 3.
 */
package fleet.frontend.code.extract

import fleet.api.SymbolLocation
import java.util.Comparator

class ExtractExtractInvokeSuspendInlinedSortedByDescendingClosure2x1<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    return compareValues((b as SymbolLocation).targetRange.start, (a as SymbolLocation).targetRange.start)
  }
}
