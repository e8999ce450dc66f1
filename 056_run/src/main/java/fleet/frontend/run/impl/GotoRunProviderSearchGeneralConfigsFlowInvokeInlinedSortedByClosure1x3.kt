/*
 * Orders action entries by the natural ordering of their titles; an element that is not an
 * ActionEntry throws ClassCastException.
 */
package fleet.frontend.run.impl

import kotlin.comparisons.compareValues

class GotoRunProviderSearchGeneralConfigsFlowInvokeInlinedSortedByClosure1x3<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int =
    compareValues((a as GotoRunItem.ActionEntry).title, (b as GotoRunItem.ActionEntry).title)
}
