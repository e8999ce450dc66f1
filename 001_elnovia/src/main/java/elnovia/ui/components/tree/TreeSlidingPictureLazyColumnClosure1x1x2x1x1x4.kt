/*
 * Builds a layout thunk for the sliding column's container under scope 2029 of the given context.
 * It pairs the captured container with the overlays collected from its children, then lays that
 * pair out with the incoming constraints through NodeLayoutThunk.
 */
package elnovia.ui.components.tree

import androidx.compose.ui.unit.Constraints

import elnovia.ElnoviaContext
import elnovia.ui.core.ContainerNode
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.NodeLayoutThunk
import elnovia.ui.core.NodeWithOverlays
import elnovia.ui.core.childrenOverlays

internal class TreeSlidingPictureLazyColumnClosure1x1x2x1x1x4(
    private val container: ContainerNode,
    private val childrenWithOverlays: ArrayList<NodeWithOverlays>
) : (ElnoviaContext, Constraints) -> LayoutThunk {
    override operator fun invoke(c: ElnoviaContext, cnstrnts: Constraints): LayoutThunk {
        return c.scope(2029) {
            NodeLayoutThunk(
                c,
                NodeWithOverlays(container, childrenWithOverlays.childrenOverlays()),
                cnstrnts
            )
        }
    }
}
