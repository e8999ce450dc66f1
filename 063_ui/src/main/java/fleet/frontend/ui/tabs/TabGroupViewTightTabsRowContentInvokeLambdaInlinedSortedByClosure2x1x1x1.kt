/*
 * Orders elements by ascending TabData idx, casting each element to TabData.
 */
package fleet.frontend.ui.tabs

import kotlin.comparisons.compareValues

class TabGroupViewTightTabsRowContentInvokeLambdaInlinedSortedByClosure2x1x1x1<T> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    return compareValues((a as TabData).idx, (b as TabData).idx)
  }
}
