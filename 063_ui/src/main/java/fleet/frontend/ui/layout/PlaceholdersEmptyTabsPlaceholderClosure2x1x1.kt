/*
 * Pointer handler that moves focus to the placeholder's FocusRequester on every pointer event it
 * gets, ignoring the event itself and the handler scope.
 */
package fleet.frontend.ui.layout

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerInputChange
import elnovia.ui.events.HandlerScope

internal class PlaceholdersEmptyTabsPlaceholderClosure2x1x1(val placeholderFocusRequester: FocusRequester) : (HandlerScope, PointerInputChange) -> Unit {
  override fun invoke(scope: HandlerScope, it: PointerInputChange) {
    placeholderFocusRequester.requestFocus()
  }
}
