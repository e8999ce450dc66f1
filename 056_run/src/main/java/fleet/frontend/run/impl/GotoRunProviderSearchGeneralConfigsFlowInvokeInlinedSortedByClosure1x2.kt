/*
 * Orders provided run config groups by the natural ordering of their group names; an element of
 * any other type fails the cast.
 */
package fleet.frontend.run.impl

import fleet.common.run.impl.ProvidedRunConfigGroupEntity
import kotlin.comparisons.compareValues

class GotoRunProviderSearchGeneralConfigsFlowInvokeInlinedSortedByClosure1x2<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int =
    compareValues((a as ProvidedRunConfigGroupEntity).groupName, (b as ProvidedRunConfigGroupEntity).groupName)
}
