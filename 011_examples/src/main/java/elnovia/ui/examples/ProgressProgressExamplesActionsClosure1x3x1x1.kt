/*
 * Puts the wrapped indicator back at its start each time it is invoked: it marks the indicator
 * running and sets its completed percent to zero.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.MutableProgressIndicator
import fleet.compose.theme.components.ProgressState
import fleet.compose.theme.components.setCompletedPercent
import fleet.compose.theme.components.setState

internal class ProgressProgressExamplesActionsClosure1x3x1x1(
    private val progressIndicator: MutableProgressIndicator,
) : () -> Unit {
    override fun invoke() {
        with(progressIndicator) {
            // The state is set first and the percent second, both on the same indicator.
            setState(ProgressState.RUNNING)
            setCompletedPercent(0f)
        }
    }
}
