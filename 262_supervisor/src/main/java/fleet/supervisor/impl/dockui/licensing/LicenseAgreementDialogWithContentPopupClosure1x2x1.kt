/*
 * Pointer event handler that cancels any pending job in showJob. If showPopup is currently false,
 * it launches a coroutine that sets showPopup to true. The flag is read without subscribing, and
 * the new job is stored in showJob so that later events can cancel it.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import elnovia.StateCell
import elnovia.readNonReactive

internal class LicenseAgreementDialogWithContentPopupClosure1x2x1(
  private val showPopup: StateCell<Boolean>,
  private val corutineScope: CoroutineScope,
  private val showJob: MutableState<Job?>
) : (AwaitPointerEventScope, PointerEvent) -> Unit {
  override fun invoke(scope: AwaitPointerEventScope, event: PointerEvent) {
    showJob.value?.cancel()

    if (!showPopup.readNonReactive()) {
      showJob.value = corutineScope.launch {
        showPopup.update { true }
      }
    }
  }
}
