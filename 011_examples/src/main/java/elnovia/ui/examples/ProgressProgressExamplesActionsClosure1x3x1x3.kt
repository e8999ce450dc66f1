/*
 * Sets the wrapped indicator's completed percent to 20 each time it is invoked, and makes no other
 * call.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.MutableProgressIndicator
import fleet.compose.theme.components.setCompletedPercent

internal class ProgressProgressExamplesActionsClosure1x3x1x3(
    private val progressIndicator: MutableProgressIndicator,
) : () -> Unit {
    override fun invoke() {
        progressIndicator.setCompletedPercent(20f)
    }
}
