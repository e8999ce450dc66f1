package elnovia.ui

import androidx.compose.ui.input.pointer.PointerInputModifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import elnovia.ElnoviaContext
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.ui.core.ContainerNode
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.NodeWithOverlays
import elnovia.ui.core.realizeThunk
import elnovia.ui.core.rememberNode

/** Wrap content with PointerInputModifier node */
internal class ApplyModifierWrapWithPointerInputClosure1x1(
    val contentLayoutThunk: LayoutThunk,
    val modifierId: Int,
    val modifier: PointerInputModifier,
    val debugName: String
) : Function2<ElnoviaContext, IntRect, NodeWithOverlays> {
    /**
     * Wraps the content in a container node that carries the modifier's pointer input filter.
     */
    override fun invoke(context: ElnoviaContext, viewport: IntRect): NodeWithOverlays {
        // realize content
        val (contentLayoutNode, contentOverlays) = realizeThunk(context, contentLayoutThunk, viewport)

        // create PointerInputModifierNode
        context.elnoviaState?.enterScope(modifierId)
        // Keyed by modifier id and content size, so the node is reused while both stay the same.
        val pointerInputModifierNode: ContainerNode = context.rememberNode(contentLayoutNode.size) {
            ContainerNode(contentLayoutNode.size, modifierId, debugName)
        }
        // Balances the enter above before any more nodes are built.
        context.elnoviaState?.exitScope()

        // update pointer input filter
        pointerInputModifierNode.pointerInputFilter = modifier.pointerInputFilter

        // place the content node with zero offset
        pointerInputModifierNode.SingleChild(context, contentLayoutNode)
        // Zero offset keeps the content aligned with the wrapper, so both share one coordinate
        // space.
        contentLayoutNode.place(IntOffset.Zero)

        // Overlays from the content are returned unchanged.
        return NodeWithOverlays(pointerInputModifierNode, contentOverlays)
    }
}
