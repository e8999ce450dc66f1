/*
 * Works as a disposable-effect body. When the effect runs, it passes the bindings and a
 * FocusBindingTargetModifierWrapClosure1x2x1 to tryToInvalidateCurrentFrame. That closure is built
 * from the focus binding, the owner modifier, the focus requester and the shared focus-state
 * holder.
 */
package fleet.compose.foundation

import androidx.compose.ui.focus.FocusRequester
import elnovia.Bindings
import elnovia.ui.loop.tryToInvalidateCurrentFrame

internal class FocusBindingTargetModifierWrapClosure1x2(
  private val bindings: Bindings,
  private val focusBinding: FocusBinding<*>,
  private val owner: fleet.compose.foundation.FocusBindingTargetModifier,
  private val focusRequester: FocusRequester,
  private val focusStateDelegate: androidx.compose.runtime.MutableState<androidx.compose.ui.focus.FocusState>,
) : Function1<androidx.compose.runtime.DisposableEffectScope, androidx.compose.runtime.DisposableEffectResult> {
  override operator fun invoke(disposableEffectScope: androidx.compose.runtime.DisposableEffectScope): androidx.compose.runtime.DisposableEffectResult {
    tryToInvalidateCurrentFrame(bindings, FocusBindingTargetModifierWrapClosure1x2x1(focusBinding, owner, focusRequester, focusStateDelegate))
    // The dispose method of the returned result is empty, so nothing is cleaned up when the effect
    // leaves composition.
    return object : androidx.compose.runtime.DisposableEffectResult {
      override fun dispose() {
      }
    }
  }
}
