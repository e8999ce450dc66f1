package fleet.frontend.code.daemon.ui

import androidx.compose.ui.input.pointer.PointerInputChange

import elnovia.StateCell
import elnovia.set
import elnovia.ui.events.HandlerScope

/** Click on the summary of several postlines: opens the popup that lists them all. */
internal class DaemonPostlinesDaemonPostlineClosure5x2x2x1x1(
  private val expandedState: StateCell<Boolean>,
) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(scope: HandlerScope, change: PointerInputChange) {
    expandedState.set(true)
  }
}
