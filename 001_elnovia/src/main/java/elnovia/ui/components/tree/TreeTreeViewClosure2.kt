package elnovia.ui.components.tree

import elnovia.ui.components.FocusTargetScope

/**
 * Applies the given block to the FocusTargetScope.
 */
internal object TreeTreeViewClosure2 : (FocusTargetScope, (FocusTargetScope) -> Unit) -> Unit {
    /**
     * Runs the block once on the given scope and adds nothing else.
     */
    override fun invoke(scope: FocusTargetScope, block: (FocusTargetScope) -> Unit) {
        block(scope)
    }
}
