package elnovia.ui.examples

import androidx.compose.runtime.MutableState

/**
 * Holds the second toggle's state, so the callback updates it in place.
 */
internal class ComponentsComponentsExamplesClosure1x4x1x2(private val isToggled2Delegate: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        // Writes through the state backing the second toggle
        isToggled2Delegate.value = it;
    }
}
