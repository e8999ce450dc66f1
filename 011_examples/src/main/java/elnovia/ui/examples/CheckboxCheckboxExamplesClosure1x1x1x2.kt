/*
 * A no-argument callback that swaps the held partial state for its toggled value.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.checkbox.CheckboxState

internal class CheckboxCheckboxExamplesClosure1x1x1x2(
    private val partial: MutableState<CheckboxState>,
) : () -> Unit {

    override fun invoke() {
        // The toggled result replaces the whole value, which is the write that Compose observes.
        partial.value = partial.value.toggle()
    }
}
