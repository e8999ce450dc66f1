package fleet.git.frontend

import elnovia.ClosureContext
import elnovia.StateCell

internal class GitSetUserDialogSetUserDialogViewFocusBindingClosure1x1x2(
    private val focused: StateCell<Int>,
) : (ClosureContext, Int?) -> Unit {
    override fun invoke(
        context: ClosureContext,
        newFocusKey: Int?,
    ) {
        // A null key leaves the current value, so focus can only move between bindings, never be cleared.
        if (newFocusKey != null) focused.update { newFocusKey }
    }
}
