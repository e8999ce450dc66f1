package elnovia.ui.examples

import androidx.compose.runtime.MutableState

/** Writes the checkbox's new value into its state. */
internal class TextTextExamplesParameterCheckboxClosure1x2x1x1(private val stateDelegate: MutableState<Boolean>) :
    (Boolean) -> Unit {
    /**
     * Assigning the state lets readers of it recompose with the new value.
     */
    override fun invoke(checked: Boolean) {
        stateDelegate.value = checked
    }
}
