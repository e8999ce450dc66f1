/*
 * Provides a (Boolean) -> Unit callback that writes every value it receives into the MutableState
 * it was built with.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState

internal class AnimationsAnimationExamplesClosure1x2x1x1(private val isVisible: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        isVisible.value = checked
    }
}
