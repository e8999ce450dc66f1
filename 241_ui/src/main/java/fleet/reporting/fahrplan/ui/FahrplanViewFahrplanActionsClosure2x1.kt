/*
 * Each call multiplies nsPerPixel by 1.01, so 100 becomes 101 and the drawn root narrows.
 */
package fleet.reporting.fahrplan.ui

import elnovia.StateCell
import elnovia.model.PerformScope

internal class FahrplanViewFahrplanActionsClosure2x1(private val nsPerPixel: StateCell<Float>) : (PerformScope) -> Unit {
    override fun invoke(scope: PerformScope) {
        nsPerPixel.update { it * 1.01f }
    }
}
