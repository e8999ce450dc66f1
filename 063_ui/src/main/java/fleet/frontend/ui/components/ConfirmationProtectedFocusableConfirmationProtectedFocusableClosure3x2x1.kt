/*
 * Binds the Cancel shortcut to an action that is offered only while the state is Confirmed.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal class ConfirmationProtectedFocusableConfirmationProtectedFocusableClosure3x2x1(
    private val stateDelegate: MutableState<ConfirmationProtectedFocusableState>,
    private val outerFocusRequester: FocusRequester
) : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    actionBuilder.shortcut(CommonTrigger.Cancel)
    return actionBuilder.dynamic {
      // In any other state no callback is set, so Cancel here does nothing.
      if (stateDelegate.value == ConfirmationProtectedFocusableState.Confirmed) {
        callback {
          // Sets the state to ConfirmationPending before moving focus to the outer requester, so
          // the border and the "focus" hint come back in place of the "unfocus" hint.
          stateDelegate.value = ConfirmationProtectedFocusableState.ConfirmationPending
          outerFocusRequester.requestFocus()
        }
      }
    }
  }
}
