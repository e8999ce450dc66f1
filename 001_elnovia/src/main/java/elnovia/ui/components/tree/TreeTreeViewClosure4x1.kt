/*
 * Stores each focus change reported by onFocusChanged in a shared MutableState, so readers see the
 * latest focus.
 */
package elnovia.ui.components.tree

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext

/**
 * Callable class for onFocusChanged handler.
 */
internal class TreeTreeViewClosure4x1(
    private val focusState: MutableState<FocusState>,
) : (ClosureContext, FocusState) -> Unit {
    override fun invoke(scope: ClosureContext, state: FocusState) {
        // Each call overwrites the previous state.
        focusState.value = state
    }
}
