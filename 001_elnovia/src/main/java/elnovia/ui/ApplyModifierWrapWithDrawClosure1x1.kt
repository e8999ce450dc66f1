package elnovia.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import elnovia.ElnoviaContext
import elnovia.ID
import elnovia.scope
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.NodeWithOverlays
import elnovia.ui.core.realizeThunk
import elnovia.ui.core.rememberNode

/** Wraps the content in a node drawn by the newest draw lambda of a draw modifier. */
internal fun ApplyModifierWrapWithDrawClosure1x1(
    contentLayoutThunk: LayoutThunk,
    modifierId: ID,
    currentDrawDelegate: State<ContentDrawScope.() -> Unit>,
): @Composable ElnoviaContext.(IntRect) -> NodeWithOverlays = { viewport ->
    val context = this
    val (contentLayoutNode, contentOverlays) = realizeThunk(contentLayoutThunk, viewport)
    val drawNode = scope(modifierId) {
        rememberNode(contentLayoutNode.size) { ModifierDrawingNode(contentLayoutNode.size, modifierId, "draw modifier") }
    }
    // The state is read when drawing, so a recomposed modifier draws without a new node.
    drawNode.draw = { currentDrawDelegate.value(this) }
    drawNode.SingleChild(context, contentLayoutNode)
    contentLayoutNode.place(IntOffset.Zero)
    NodeWithOverlays(drawNode, contentOverlays)
}
