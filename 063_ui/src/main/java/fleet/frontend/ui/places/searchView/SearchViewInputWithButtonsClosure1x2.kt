/*
 * Runs the captured confirm action each time the perform action fires, ignoring the PerformScope.
 */
package fleet.frontend.ui.places.searchView

import elnovia.model.PerformScope

internal class SearchViewInputWithButtonsClosure1x2(
  private val confirmAction: () -> Unit,
) : (PerformScope) -> Unit {
  override fun invoke(it: PerformScope) {
    confirmAction()
  }
}
