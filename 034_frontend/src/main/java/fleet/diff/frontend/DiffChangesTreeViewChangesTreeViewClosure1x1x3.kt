/*
 * Focus callback that stores each reported focus state in shared mutable state, replacing the
 * previous one; the closure context argument is not used.
 */
package fleet.diff.frontend

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext

/**
 * Stores the latest focus state of the container.
 */
internal class DiffChangesTreeViewChangesTreeViewClosure1x1x3(
    private val focusState: MutableState<FocusState?>,
) : (ClosureContext, FocusState) -> Unit {
    override fun invoke(context: ClosureContext, state: FocusState) {
        focusState.value = state
    }
}
