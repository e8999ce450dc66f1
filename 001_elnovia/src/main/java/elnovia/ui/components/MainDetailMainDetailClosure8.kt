package elnovia.ui.components

import elnovia.ui.core.ScrollState

/** Supplies an empty scroll state. */
internal object MainDetailMainDetailClosure8 : () -> ScrollState {
    /**
     * Each call yields a fresh empty scroll state rather than a shared one.
     */
    override fun invoke(): ScrollState = ScrollState.empty()
}
