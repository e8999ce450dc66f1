package elnovia.ui

import elnovia.ID
import elnovia.ui.core.LayoutNode

/** Builds the node that reports where the wrapped content lands, sized like the content. */
internal class ApplyModifierWrapWithOnGloballyPositionedOnGloballyPositionedLayoutNodeClosure1x1x1x1x1(
    val contentLayoutNode: LayoutNode,
    val modifierId: ID,
    val debugName: String,
) : () -> PlacementReportingNode {
    override fun invoke(): PlacementReportingNode =
        PlacementReportingNode(contentLayoutNode.size, modifierId, debugName)
}
