/*
 * A no-argument callback that swaps the held checked state for its toggled value.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import fleet.compose.theme.components.checkbox.CheckboxState

internal class CheckboxCheckboxExamplesClosure1x1x1x1(
    private val checked: MutableState<CheckboxState>,
) : () -> Unit {

    override fun invoke() {
        // Assigning to value notifies Compose readers of this state so they recompose.
        checked.value = checked.value.toggle()
    }
}
