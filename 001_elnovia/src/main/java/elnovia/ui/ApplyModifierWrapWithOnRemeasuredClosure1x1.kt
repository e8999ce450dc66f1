/*
 * Returns a composable closure that, given a viewport, realizes the wrapped content and wraps its
 * layout node in a ContainerNode remembered inside the modifierId scope. The scope is entered just
 * before rememberNode and exited right after it, so only that node lookup is keyed by the
 * modifier. The content becomes the container's single child at offset zero, and its overlays pass
 * through unchanged.
 */
package elnovia.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.impl.enterScope
import elnovia.impl.exitScope
import elnovia.ui.core.ContainerNode
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.NodeWithOverlays
import elnovia.ui.core.realizeThunk
import elnovia.ui.core.rememberNode

/** Wrap content with OnRemeasuredModifier node */
internal fun ApplyModifierWrapWithOnRemeasuredClosure1x1(
    contentLayoutThunk: LayoutThunk,
    modifierId: ID,
    debugName: String,
): @Composable ElnoviaContext.(IntRect) -> NodeWithOverlays = { viewport ->
    val context = this
    // realize content
    val (contentLayoutNode, contentOverlays) = realizeThunk(contentLayoutThunk, viewport)

    // create OnRemeasuredLayoutNode
    context.elnoviaState?.enterScope(modifierId)
    val onRemeasuredLayoutNode: ContainerNode = context.rememberNode(contentLayoutNode.size) {
        // The container is given the content's size, so the wrapper's bounds match the content it
        // holds.
        ContainerNode(contentLayoutNode.size, modifierId, debugName)
    }
    context.elnoviaState?.exitScope()

    // place the content node with zero offset
    onRemeasuredLayoutNode.SingleChild(context, contentLayoutNode)
    contentLayoutNode.place(IntOffset.Zero)

    NodeWithOverlays(onRemeasuredLayoutNode, contentOverlays)
}
