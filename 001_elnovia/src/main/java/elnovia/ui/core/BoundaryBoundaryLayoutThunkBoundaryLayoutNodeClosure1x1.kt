/*
 * Defers construction of a BoundaryLayoutNode, and each call builds a new node from the captured
 * values.
 */
package elnovia.ui.core

import androidx.compose.ui.unit.IntSize
import elnovia.ID
import org.jetbrains.skia.Color4f

internal class BoundaryBoundaryLayoutThunkBoundaryLayoutNodeClosure1x1(
    private val nodeSize: IntSize,
    private val id: ID,
    private val boundaryState: BoundaryState,
    private val errorColor: Color4f
) : () -> BoundaryLayoutNode {

    override fun invoke(): BoundaryLayoutNode {
        // The error color is what the node fills its viewport with when reading the boundary
        // state's layout node throws.
        return BoundaryLayoutNode(nodeSize, id, boundaryState, errorColor)
    }
}
