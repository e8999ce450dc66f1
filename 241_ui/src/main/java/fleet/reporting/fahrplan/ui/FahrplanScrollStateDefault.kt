/*
 * Supplies an empty scroll state as the view's default.
 */
package fleet.reporting.fahrplan.ui

import elnovia.ui.core.ScrollState

internal object FahrplanViewFahrplanViewScrollStateClosure : () -> ScrollState {
  override fun invoke() : ScrollState {
    return ScrollState.empty()
  }
}
