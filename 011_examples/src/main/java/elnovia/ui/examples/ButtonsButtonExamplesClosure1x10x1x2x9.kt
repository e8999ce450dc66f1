/*
 * Each call flips the shared Boolean state, so successive invocations alternate it between true
 * and false.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState

import elnovia.ui.events.HandlerScope

internal class ButtonsButtonExamplesClosure1x10x1x2x9(private val toggleState: MutableState<Boolean>) : (HandlerScope) -> Unit {
    override fun invoke(scope: HandlerScope) {
        toggleState.value = !toggleState.value
    }
}
