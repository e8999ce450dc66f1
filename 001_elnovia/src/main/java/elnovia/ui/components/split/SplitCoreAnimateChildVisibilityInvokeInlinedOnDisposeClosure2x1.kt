/*
 * A dispose result that, when its effect leaves composition, calls the finish callback unless the
 * shared flag already reports the animation finished.
 */
package elnovia.ui.components.split

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class SplitCoreAnimateChildVisibilityInvokeInlinedOnDisposeClosure2x1(private val animationFinished: MutableState<Boolean>,
                                                                      private val onAnimationFinished: () -> Unit) : DisposableEffectResult {
  override fun dispose() {
    // A true flag turns disposal into a no-op.
    if (!animationFinished.value)
      onAnimationFinished()
  }
}
