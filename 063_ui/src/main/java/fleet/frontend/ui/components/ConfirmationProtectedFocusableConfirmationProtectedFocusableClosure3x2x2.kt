/*
 * Binds the Confirm shortcut to an action that moves focus to the inner requester.
 */
package fleet.frontend.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal class ConfirmationProtectedFocusableConfirmationProtectedFocusableClosure3x2x2(
    private val stateDelegate: MutableState<ConfirmationProtectedFocusableState>,
    private val innerFocusRequester: FocusRequester,
) : (ActionBuilder) -> Presenter {
  override fun invoke(actionBuilder: ActionBuilder): Presenter {
    actionBuilder.shortcut(CommonTrigger.Confirm)
    return actionBuilder.dynamic {
      // Once the state is Confirmed, no callback is set, so pressing Confirm again does nothing
      // here.
      if (stateDelegate.value != ConfirmationProtectedFocusableState.Confirmed) {
        callback {
          innerFocusRequester.requestFocus()
        }
      }
    }
  }
}
