/*
 * Moves the wrapped indicator to the FINISHED state each time it is invoked. It calls only
 * setState and never sets a completed percent.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.MutableProgressIndicator
import fleet.compose.theme.components.ProgressState
import fleet.compose.theme.components.setState

internal class ProgressProgressExamplesActionsClosure1x3x1x6(
    private val progressIndicator: MutableProgressIndicator,
) : () -> Unit {
    override fun invoke() {
        progressIndicator.setState(ProgressState.FINISHED)
    }
}
