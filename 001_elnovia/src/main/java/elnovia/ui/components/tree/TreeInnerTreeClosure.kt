/*
 * Returns ScrollState.empty() whenever invoked, acting as a no-argument factory.
 */
package elnovia.ui.components.tree

import elnovia.ui.core.ScrollState

internal object TreeInnerTreeClosure : () -> ScrollState {
    override fun invoke(): ScrollState = ScrollState.empty()
}
