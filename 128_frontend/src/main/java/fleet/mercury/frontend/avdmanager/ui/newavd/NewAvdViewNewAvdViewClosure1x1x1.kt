/*
 * Switches to the requested step only if it is accessible for the entity; otherwise the current
 * step stays.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.runtime.MutableState

import fleet.mercury.common.NewAvdEntity

internal class NewAvdViewNewAvdViewClosure1x1x1(private val entity: NewAvdEntity, private val stepState: MutableState<Step>) :
  (Step) -> Unit {
  override fun invoke(step: Step) {
    if (step.isAccessibleWhenEntityIs(entity)) stepState.value = step
  }
}
