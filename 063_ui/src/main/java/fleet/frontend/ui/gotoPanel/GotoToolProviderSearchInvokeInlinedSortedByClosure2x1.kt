package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionPresentation

class GotoToolProviderSearchInvokeInlinedSortedByClosure2x1<T> : Comparator<Pair<*, ActionPresentation>> {
  override fun compare(a: Pair<*, ActionPresentation>, b: Pair<*, ActionPresentation>): Int {
    // Orders pairs by presentation name ascending; the first element is ignored and null names
    // sort first.
    return compareValues(a.second.name, b.second.name)
  }
}
