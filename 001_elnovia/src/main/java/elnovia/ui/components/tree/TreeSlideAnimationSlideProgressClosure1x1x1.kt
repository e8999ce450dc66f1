/*
 * Returns a copy of the tree state with its slide animation progress set to null.
 */
package elnovia.ui.components.tree

import elnovia.model.components.TreeState

internal object TreeSlideAnimationSlideProgressClosure1x1x1 : (TreeState) -> TreeState {
    override fun invoke(s: TreeState) = s.copy(slideAnimationProgress = null)
}
