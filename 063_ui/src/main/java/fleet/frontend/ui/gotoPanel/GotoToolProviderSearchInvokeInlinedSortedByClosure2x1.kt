/*
 * Orders pairs ascending by the name of their second element, the action presentation.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.model.ActionPresentation

class GotoToolProviderSearchInvokeInlinedSortedByClosure2x1<T : Pair<*, ActionPresentation>> : Comparator<T> {
  override fun compare(a: T, b: T): Int {
    return compareValues(a.second.name, b.second.name)
  }
}
