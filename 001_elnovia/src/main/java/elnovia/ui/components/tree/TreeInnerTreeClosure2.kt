/*
 * Hands the given FocusTargetScope straight to the content lambda, adding no wrapping or behavior.
 */
package elnovia.ui.components.tree

import elnovia.ui.components.FocusTargetScope

internal object TreeInnerTreeClosure2 : (FocusTargetScope, (FocusTargetScope) -> Unit) -> Unit {
    override fun invoke(fs: FocusTargetScope, content: (FocusTargetScope) -> Unit) {
        content(fs)
    }
}
