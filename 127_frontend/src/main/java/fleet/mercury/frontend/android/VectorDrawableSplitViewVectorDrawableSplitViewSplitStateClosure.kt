package fleet.mercury.frontend.android

import elnovia.ui.components.split.SplitState

// Default split state: an even ratio.
internal object VectorDrawableSplitViewVectorDrawableSplitViewSplitStateClosure : () -> SplitState {

    /**
     * The ratio 0.5 gives each pane half the space.
     */
    override fun invoke(): SplitState = SplitState.Ratio(0.5f)
}
