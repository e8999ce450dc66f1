/*
 * Checkbox change handler that copies each new checked value straight into the shared visibility
 * state.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState

internal class AnimationsAnimationExamplesClosure1x4x1x1(private val isVisible: MutableState<Boolean>) : (Boolean) -> Unit {
  override fun invoke(checked: Boolean) {
    isVisible.value = checked
  }
}
