package elnovia.ui.examples

import androidx.compose.runtime.MutableState

/**
 * Holds the first toggle's state, so the callback updates it in place.
 */
internal class ComponentsComponentsExamplesClosure1x4x1x1(private val isToggled1Delegate: MutableState<Boolean>) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        // Writes through the state backing the first toggle
        isToggled1Delegate.value = it;
    }
}
