/*
 * Returns the wrapped Boolean state's current value, read again on every call.
 */
package elnovia.ui.core

import androidx.compose.runtime.State

internal class FocusRememberFocusRootNodeClosure1x1x1(
  private val windowFocusedDelegate: State<Boolean>,
) : () -> Boolean {
  
  override fun invoke() = windowFocusedDelegate.value
}
