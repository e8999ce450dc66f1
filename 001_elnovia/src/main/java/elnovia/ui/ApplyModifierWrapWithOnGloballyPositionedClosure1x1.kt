package elnovia.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.layout.OnGloballyPositionedModifier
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

/** Wrap content with OnGloballyPositionedModifier node */
internal fun ApplyModifierWrapWithOnGloballyPositionedClosure1x1(
    contentLayoutThunk: LayoutThunk,
    updatedModifier: State<OnGloballyPositionedModifier>,
    modifierId: ID,
    debugName: String
): @Composable ElnoviaContext.(IntRect) -> NodeWithOverlays = { viewport ->
    val context = this
    // Realizes the content first so its size and overlays are known, then wraps it in one
    // container node that reports placement to the current modifier value.
    val (contentLayoutNode, contentOverlays) = realizeThunk(contentLayoutThunk, viewport)

    // create OnGloballyPositionedModifierNode, scoped by the current modifier value
    context.elnoviaState?.enterScope(updatedModifier.value)
    // Nested inside the modifier-value scope, so a new modifier value yields a different
    // remembered node, while the id keeps nodes from separate modifiers apart.
    context.elnoviaState?.enterScope(modifierId)
    // Sized from the content, so the wrapper adds no space of its own.
    val onGloballyPositionedLayoutNode: PlacementReportingNode = context.rememberNode(
        contentLayoutNode.size,
        ApplyModifierWrapWithOnGloballyPositionedOnGloballyPositionedLayoutNodeClosure1x1x1x1x1(
            contentLayoutNode,
            modifierId,
            debugName
        )
    )
    // notify the modifier when the node is placed
    onGloballyPositionedLayoutNode.onPlaced =
        ApplyModifierWrapWithOnGloballyPositionedOnGloballyPositionedLayoutNodeClosure1x1x1x1x2x1(updatedModifier)
    // Closes the two scopes in reverse order of entry; one exit per enter keeps later
    // remembered nodes keyed correctly.
    context.elnoviaState?.exitScope()
    context.elnoviaState?.exitScope()

    // place the content node with zero offset
    onGloballyPositionedLayoutNode.SingleChild(context, contentLayoutNode)
    // Zero offset puts the content at the wrapper's origin, matching the wrapper having the
    // content's size.
    contentLayoutNode.place(IntOffset.Zero)

    // Content overlays pass through unchanged; the wrapper contributes none.
    NodeWithOverlays(onGloballyPositionedLayoutNode, contentOverlays)
}
