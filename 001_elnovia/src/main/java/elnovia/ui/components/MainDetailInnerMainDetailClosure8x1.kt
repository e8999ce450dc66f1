/*
 * Handles a pointer event by asking the stored FocusRequester for focus. It ignores both the
 * handler scope and the pointer change.
 */
package elnovia.ui.components

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerInputChange
import elnovia.ui.events.HandlerScope

internal class MainDetailInnerMainDetailClosure8x1(
    private val mainFocusRequester: FocusRequester
) : (HandlerScope, PointerInputChange) -> Unit {
    override fun invoke(context: HandlerScope, it: PointerInputChange) {
        mainFocusRequester.requestFocus()
    }
}
