/*
 * Each call divides nsPerPixel by 1.01, so 100 becomes about 99.01 and the drawn root widens.
 */
package fleet.reporting.fahrplan.ui

import elnovia.StateCell
import elnovia.model.PerformScope

internal class FahrplanViewFahrplanActionsClosure1x1(private val nsPerPixel: StateCell<Float>) : (PerformScope) -> Unit {
    override fun invoke(scope: PerformScope) {
        nsPerPixel.update { it / 1.01f }
    }

}
