/*
 * A no-argument callback that swaps the held unchecked state for its toggled value.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.checkbox.CheckboxState

internal class CheckboxCheckboxExamplesClosure1x1x1x3(
    private val unchecked: MutableState<CheckboxState>,
) : () -> Unit {

    override fun invoke() {
        // Each call flips the state once, so two calls in a row restore it.
        unchecked.value = unchecked.value.toggle()
    }
}
