/*
 * Pointer handler that asks the held focus requester for focus on every event it receives,
 * ignoring both the handler scope and the pointer change.
 */
package fleet.diff.frontend

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerInputChange
import elnovia.ui.events.HandlerScope

/**
 * Requests focus when the container is clicked.
 */
internal class DiffChangesTreeViewChangesTreeViewClosure1x1x4(
    private val focusRequester: FocusRequester,
) : (HandlerScope, PointerInputChange) -> Unit {
    override fun invoke(scope: HandlerScope, change: PointerInputChange) {
        focusRequester.requestFocus()
    }
}
