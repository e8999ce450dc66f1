package fleet.frontend.ui.gotoPanel

import fleet.frontend.navigation.ViewEntity

class GotoToolProviderSearchInvokeInlinedSortedByDescendingClosure2x1<T> : Comparator<ViewEntity> {
  override fun compare(a: ViewEntity, b: ViewEntity): Int {
    // Arguments are swapped for descending order; compareValues puts null first, so views with no
    // counter sort last.
    return compareValues(b.viewTypeFocusCounter?.second, a.viewTypeFocusCounter?.second)
  }
}
