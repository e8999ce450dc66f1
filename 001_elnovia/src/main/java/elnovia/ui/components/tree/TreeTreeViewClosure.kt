package elnovia.ui.components.tree

import elnovia.ui.core.ScrollState

/**
 * Named object for empty ScrollState provider.
 */
internal object TreeTreeViewClosure : () -> ScrollState {
    /**
     * Each call returns ScrollState.empty() afresh and takes no input.
     */
    override fun invoke(): ScrollState = ScrollState.empty()
}
