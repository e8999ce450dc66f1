/*
 * Focus-change callback: each call overwrites the shared hasFocus cell with the focus flag from
 * the received FocusState, ignoring its previous value.
 */
package fleet.ai.frontend.view

import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext
import elnovia.StateCell

internal class AiChatInputAiChatInputClosure1x1(private val hasFocus: StateCell<Boolean>) : (ClosureContext, FocusState) -> Unit {
  override fun invoke(scope: ClosureContext, focus: FocusState) {
    hasFocus.update { focus.hasFocus }
  }
}
