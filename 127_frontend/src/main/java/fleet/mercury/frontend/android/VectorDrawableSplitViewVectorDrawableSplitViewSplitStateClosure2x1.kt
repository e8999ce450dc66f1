package fleet.mercury.frontend.android

import elnovia.ui.components.split.SplitState

// Constant `SplitState` provider — always returns the given state.
internal class VectorDrawableSplitViewVectorDrawableSplitViewSplitStateClosure2x1(
    private val splitState: SplitState,
) : () -> SplitState {

    /**
     * Returns the same instance on every call; nothing is copied.
     */
    override fun invoke(): SplitState = splitState
}
