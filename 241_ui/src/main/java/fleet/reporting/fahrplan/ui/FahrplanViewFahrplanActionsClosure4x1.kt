/*
 * Each call moves the scroll position by positive X_STEP, computing the new ScrollState from the
 * current one inside update.
 */
package fleet.reporting.fahrplan.ui

import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.ui.core.ScrollState

internal class FahrplanViewFahrplanActionsClosure4x1(private val scrollState: StateCell<ScrollState>) : (PerformScope) -> Unit {
    override fun invoke(scope: PerformScope) {
        scrollState.update { current: ScrollState -> current.updatePosition(X_STEP) }
    }
}
