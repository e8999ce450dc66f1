/*
 * Handler that sets the step to CONFIGURATION unconditionally; it ignores the scope argument and
 * never consults the entity.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.MutableState

import elnovia.ui.events.HandlerScope

internal class NewAvdViewNewAvdViewClosure1x1x4(private val stepState: MutableState<Step>) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    stepState.value = Step.CONFIGURATION
  }
}
