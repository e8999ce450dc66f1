/*
 * Wraps the tree content in a right-mouse handler, a click handler and a scroll container, nested
 * in that order. Both handlers request focus on the decoration box and use Propagate.CONTINUE, so
 * the event also continues past them.
 */
package elnovia.ui.components.tree

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.clickable
import elnovia.ui.components.withRightMouseInput
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollState
import elnovia.ui.core.scrollCore

/** Any right or left click focuses the tree; the tree content is rendered inside a scroll container. */
internal class TreeInnerTreeClosure3x1x1x1x1x3(
    private val scrollDirection: ScrollDirection,
    private val scrollState: StateCell<ScrollState>,
    private val adjustedTreeModel: TreeModel<*>,
    private val containerHeight: () -> Int?,
    private val decorationBox: FocusTargetScope
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(ctx: ElnoviaContext) {
        ctx.withRightMouseInput(
            onRightMouseClick = { decorationBox.focusRequester.requestFocus() },
            propagate = Propagate.CONTINUE,
        ) {
            clickable({ decorationBox.focusRequester.requestFocus() }, propagate = Propagate.CONTINUE) {
                scrollCore(scrollDirection, scrollState = scrollState) {
                    // containerHeight is passed on as a function, so the height is read whenever
                    // the content calls it rather than here.
                    decorationBox.InnerTreeContent(adjustedTreeModel, containerHeight)
                }
            }
        }
    }
}
