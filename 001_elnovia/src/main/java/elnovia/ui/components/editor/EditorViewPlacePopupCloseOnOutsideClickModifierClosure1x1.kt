package elnovia.ui.components.editor

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.util.fastAny

/**
 * Requests the popup to close on any new press seen in the Initial pass.
 */
internal class EditorViewPlacePopupCloseOnOutsideClickModifierClosure1x1(
  private val popup: EditorPopup,
) : suspend (AwaitPointerEventScope) -> Unit {
  // The loop runs with the scope as its receiver: the scope's events can only be awaited from a
  // block that extends it.
  private val closeOnPress: suspend AwaitPointerEventScope.() -> Unit = {
    while (true) {
      // The Initial pass sees the event before children, so a press is noticed even if a child
      // consumes it.
      val event = awaitPointerEvent(PointerEventPass.Initial)
      // Consumed changes still count, and moves or releases never close the popup.
      val isDown = event.type == PointerEventType.Press && event.changes.fastAny { it.changedToDownIgnoreConsumed() }
      if (isDown) {
        popup.onCloseRequested()
      }
    }
  }

  override suspend fun invoke(scope: AwaitPointerEventScope) {
    closeOnPress(scope)
  }
}
