/*
 * Orders SymbolLocation items by target range length, longest first: lengths 2 and 7 sort as 7, 2.
 */
package fleet.frontend.code.extract

import fleet.api.SymbolLocation
import java.util.Comparator

class ExtractExtractInvokeSuspendInlinedSortedByDescendingClosure2x2<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    return compareValues((b as SymbolLocation).targetRange.length, (a as SymbolLocation).targetRange.length)
  }
}
