package fleet.frontend.navigationBar

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.changedToDown
import elnovia.StateCell

internal class NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x2(
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  private val index: Int,
  private val focusRequester: FocusRequester,
) : (AwaitPointerEventScope, PointerEvent) -> Unit {
  override fun invoke(
    scope: AwaitPointerEventScope,
    pressEvent: PointerEvent,
  ) {
    // A press moves the focus to the segment, which takes no key itself: the keys (Down, Enter) go on to the popup it
    // opens, not to the view that had the focus before (the Files tree's own Down and Enter).
    runCatching { focusRequester.requestFocus() }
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
