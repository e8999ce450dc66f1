package fleet.frontend.navigationBar

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.changedToDown
import elnovia.StateCell

internal class NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x2(
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  private val index: Int,
) : (AwaitPointerEventScope, PointerEvent) -> Unit {
  override fun invoke(
    scope: AwaitPointerEventScope,
    pressEvent: PointerEvent,
  ) {
    // Only a secondary-button press opens the context menu; primary clicks pass through untouched.
    if (pressEvent.button == PointerButton.Secondary) {
      // Consuming the down change stops other handlers from also reacting to this right-click.
      pressEvent.changes.firstOrNull { it.changedToDown() }?.let { change ->
        popupState.update { index to NavigationBarPopupType.ContextMenu }
        change.consume()
      }
    }
  }
}
