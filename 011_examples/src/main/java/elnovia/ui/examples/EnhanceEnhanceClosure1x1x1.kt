/*
 * Runs the example's animation as an endless suspend loop that never returns on its own. After
 * each interval, or just a yield when the interval is zero or negative, it moves the shared depth
 * cell one step up or down and shifts the hue cell each time depth is at 0.
 */
package elnovia.ui.examples

import kotlin.time.Duration
import kotlin.time.DurationUnit

import kotlinx.coroutines.delay
import kotlinx.coroutines.yield

import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.core.OffshoreContext

internal class EnhanceEnhanceClosure1x1x1(
    private val interval: Duration,
    private val currentSubdivisionDepth: StateCell<Int>,
    private val maxSubdivisionDepth: Int,
    private val boxHueState: StateCell<Float>,
) : suspend (OffshoreContext) -> Unit {
    override suspend fun invoke(context: OffshoreContext) {
        // Depth bounces between 0 and the maximum; the hue shifts each time it reaches 0
        var delta = 1
        while (true) {
            if (interval.isPositive()) delay(interval) else yield()
            val currentValue = currentSubdivisionDepth.readNonReactive()
            // With a maximum of 0, this branch wins over the zero check, so depth stays 0 and the
            // hue never shifts.
            if (currentValue == maxSubdivisionDepth) {
                delta = -1
            } else if (currentValue == 0) {
                delta = 1
                // The hue grows by the interval in seconds and wraps into [0, 1); for example, 0.9
                // plus 0.25 s gives 0.15.
                boxHueState.update { (it + interval.toDouble(DurationUnit.SECONDS).toFloat()) % 1f }
            }
            currentSubdivisionDepth.update { depth ->
                (depth + delta).coerceIn(0, maxSubdivisionDepth.coerceAtLeast(0))
            }
        }
    }
}
