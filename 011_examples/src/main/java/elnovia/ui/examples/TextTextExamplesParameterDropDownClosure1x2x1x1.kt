package elnovia.ui.examples

import androidx.compose.runtime.MutableState

import elnovia.ui.events.HandlerScope

/** Writes the selected drop-down option into its state. */
internal class TextTextExamplesParameterDropDownClosure1x2x1x1<T>(private val stateDelegate: MutableState<T>) :
    (HandlerScope, T) -> Unit {
    /**
     * The drop-down scope is not used; only the selection is written to the state.
     */
    override fun invoke(dropDownList: HandlerScope, selection: T) {
        stateDelegate.value = selection
    }
}
