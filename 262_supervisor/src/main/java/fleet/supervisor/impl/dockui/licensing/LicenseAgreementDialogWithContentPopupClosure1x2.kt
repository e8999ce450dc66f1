/*
 * Wraps an anchor composable in pointer handlers: pointer moves go to
 * LicenseAgreementDialogWithContentPopupClosure1x2x1, which gets the same popup state, scope and
 * job holder, and leaving the anchor schedules a popup update after 500 ms. showJobDelegate holds
 * the one pending job shared by both handlers, and each exit cancels it before launching a new
 * one.
 */
package fleet.supervisor.impl.dockui.licensing

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.withModifier

internal class LicenseAgreementDialogWithContentPopupClosure1x2(
  private val anchorBuilder: @Composable ElnoviaContext.() -> Unit,
  private val showPopup: StateCell<Boolean>,
  private val corutineScope: CoroutineScope,
  private val showJobDelegate: MutableState<Job?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.withModifier(
      Modifier
        .onPointerEvent(
          PointerEventType.Move,
          onEvent = LicenseAgreementDialogWithContentPopupClosure1x2x1(showPopup, corutineScope, showJobDelegate)
        )
        .onPointerEvent(PointerEventType.Exit) {
          // hide the popup shortly after the pointer leaves the anchor
          showJobDelegate.value?.cancel()
          // Storing the job lets a later exit, or anything else sharing showJobDelegate, cancel it
          // before the 500 ms delay ends.
          showJobDelegate.value = corutineScope.launch {
            delay(500)
            showPopup.update(LicenseAgreementDialogWithContentPopupClosure1x2x2x1x1)
          }
        }
    ) {
      anchorBuilder(it)
    }
  }
}
