/*
 * Orders views descending by the second value of viewTypeFocusCounter; compareValues puts views
 * with a null value after the others.
 */
package fleet.frontend.ui.gotoPanel

import fleet.frontend.navigation.ViewEntity

class GotoToolProviderSearchInvokeInlinedSortedByDescendingClosure2x1<T : ViewEntity<*>> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    return compareValues(b.viewTypeFocusCounter?.second, a.viewTypeFocusCounter?.second)
  }
}
