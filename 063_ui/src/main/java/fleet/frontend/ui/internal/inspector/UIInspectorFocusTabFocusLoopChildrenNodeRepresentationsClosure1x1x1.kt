package fleet.frontend.ui.internal.inspector

import elnovia.ui.core.FocusNode

/**
 * Yields the next default traversal target, or null once a node that was already visited comes up again.
 */
internal class UIInspectorFocusTabFocusLoopChildrenNodeRepresentationsClosure1x1x1(
    private val focusNodeInLoop: MutableSet<FocusNode>,
) : (FocusNode) -> FocusNode? {
    /**
     * Adding to the shared set both records the visit and detects the loop: add returns false for
     * a repeat, which ends traversal with null.
     */
    override fun invoke(it: FocusNode): FocusNode? = it
        .nextDefaultTraversalTarget()
        ?.takeIf { focusNode -> focusNodeInLoop.add(focusNode) }
}
