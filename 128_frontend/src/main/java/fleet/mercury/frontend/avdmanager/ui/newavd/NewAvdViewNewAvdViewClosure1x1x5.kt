/*
 * Handler that returns the flow to HARDWARE, the step the view starts on, with no check.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.MutableState

import elnovia.ui.events.HandlerScope

internal class NewAvdViewNewAvdViewClosure1x1x5(private val stepState: MutableState<Step>) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    stepState.value = Step.HARDWARE
  }
}
