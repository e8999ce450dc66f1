package fleet.frontend.ui.components

import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester

internal object ConfirmationProtectedFocusableConfirmationProtectedFocusableClosure1x1 : (FocusDirection, Boolean) -> FocusRequester {
    override fun invoke(focusDirection: FocusDirection, isAutomatic: Boolean): FocusRequester {
        // Focus may pass in only on an explicit Enter move that is not automatic; any other
        // direction, or an automatic move, is refused with Cancel.
        return if (focusDirection == FocusDirection.Enter && !isAutomatic) {
            // Only let focus enter the element when the move is not automatic
            FocusRequester.Default
        } else {
            // Cancel keeps focus where it is instead of letting it move into the guarded content.
            FocusRequester.Cancel
        }
    }
}
