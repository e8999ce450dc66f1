/*
 * Returns a composable closure that realizes the wrapped content for the given viewport and wraps
 * it in a PointerInputContainerNode remembered inside the modifierId scope. The pointerInputFilter
 * is reassigned from the modifier on each invocation, so a remembered node picks up the current
 * filter. The content is attached as the node's single child at offset zero, and the content's
 * overlays are returned unchanged.
 */
package elnovia.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.input.pointer.PointerInputModifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.NodeWithOverlays
import elnovia.ui.core.realizeThunk
import elnovia.ui.core.rememberNode

/** Wrap content with PointerInputModifier node */
internal fun ApplyModifierWrapWithPointerInputClosure1x1(
    contentLayoutThunk: LayoutThunk,
    modifierId: ID,
    modifier: PointerInputModifier,
    debugName: String
): @Composable ElnoviaContext.(IntRect) -> NodeWithOverlays = { viewport ->
    val context = this
    // realize content
    val (contentLayoutNode, contentOverlays) = realizeThunk(contentLayoutThunk, viewport)

    // create PointerInputModifierNode
    context.elnoviaState?.enterScope(modifierId)
    val pointerInputModifierNode: PointerInputContainerNode = context.rememberNode(contentLayoutNode.size) {
        // The node is given the content's size, so its bounds match the content it wraps.
        PointerInputContainerNode(contentLayoutNode.size, modifierId, debugName)
    }
    context.elnoviaState?.exitScope()

    // update pointer input filter
    pointerInputModifierNode.pointerInputFilter = modifier.pointerInputFilter

    // place the content node with zero offset
    pointerInputModifierNode.SingleChild(context, contentLayoutNode)
    contentLayoutNode.place(IntOffset.Zero)

    NodeWithOverlays(pointerInputModifierNode, contentOverlays)
}
