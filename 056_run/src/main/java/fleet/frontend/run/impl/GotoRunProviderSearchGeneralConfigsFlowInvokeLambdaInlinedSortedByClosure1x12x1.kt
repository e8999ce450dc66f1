/*
 * Orders any GotoRunItem by title, so items of different kinds sort together in a single title
 * order.
 */
package fleet.frontend.run.impl

import kotlin.comparisons.compareValues

class GotoRunProviderSearchGeneralConfigsFlowInvokeLambdaInlinedSortedByClosure1x12x1<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int =
    compareValues((a as GotoRunItem).title, (b as GotoRunItem).title)
}
