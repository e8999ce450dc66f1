/*
 * Orders Good items by title; unlike the general GotoRunItem comparator, it fails the cast on any
 * other item kind.
 */
package fleet.frontend.run.impl

import kotlin.comparisons.compareValues

class GotoRunProviderSearchGeneralConfigsFlowInvokeLambdaInlinedSortedByClosure1x18x1<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int =
    compareValues((a as GotoRunItem.Good).title, (b as GotoRunItem.Good).title)
}
