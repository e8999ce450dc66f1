/*
 * Emits the boundary state's current layout node as the single child of the captured boundary
 * node, then places that child at the origin.
 */
package elnovia.ui.core

import androidx.compose.ui.unit.IntOffset
import elnovia.ElnoviaContext

internal class BoundaryBoundaryLayoutThunkClosure1x2(
    private val boundaryLayoutNode: BoundaryLayoutNode,
    private val boundaryState: BoundaryState
) : (ElnoviaContext) -> Unit {

    override fun invoke(context: ElnoviaContext) {
        with(boundaryLayoutNode) {
            context.SingleChild(boundaryState.layoutNode)
        }
        boundaryState.layoutNode.place(IntOffset.Zero)
    }

}
