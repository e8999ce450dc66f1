/*
 * Handles focus changes. It writes every incoming FocusState into the shared holder, then reports
 * the owner modifier's id to the focus binding, but only while focus is held.
 */
package fleet.compose.foundation

import elnovia.ClosureContext

internal class FocusBindingTargetModifierWrapClosure1x3(
  private val focusBinding: FocusBinding<*>,
  private val owner: fleet.compose.foundation.FocusBindingTargetModifier,
  private val focusStateDelegate: androidx.compose.runtime.MutableState<androidx.compose.ui.focus.FocusState>,
) : Function2<ClosureContext, androidx.compose.ui.focus.FocusState, Unit> {
  override operator fun invoke(closureContext: ClosureContext, focusState: androidx.compose.ui.focus.FocusState) {
    // The state is stored before the check, so the holder also records losing focus.
    focusStateDelegate.value = focusState
    if (focusState.hasFocus) {
      // The binding's type argument is unknown here, so it is cast to Any? to allow the call;
      // ClosureContext.Companion is passed instead of the received context.
      @Suppress("UNCHECKED_CAST")
      (focusBinding as FocusBinding<Any?>).onFocusChanged(ClosureContext.Companion, owner.id)
    }
  }
}
