/*
 * Returns a copy of the tree state with slide animation progress cleared to null.
 */
package elnovia.ui.components.tree

import elnovia.model.components.TreeState

internal object TreeSlideAnimationToggledIndicesClosure1x1 : (TreeState) -> TreeState {
    override fun invoke(s: TreeState) = s.copy(slideAnimationProgress = null)
}
