/*
 * Focus callback that copies into the given mutable state whether this element or one of its
 * children has focus.
 */
package fleet.frontend.debug

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext

internal class DebugNotebookInputClosure3x1x4x2x1x2x1(private val focusedDelegate: MutableState<Boolean>) : (ClosureContext, FocusState) -> Unit {
  override fun invoke(closureContext: ClosureContext, focusState: FocusState) {
    focusedDelegate.value = focusState.hasFocus
  }
}
