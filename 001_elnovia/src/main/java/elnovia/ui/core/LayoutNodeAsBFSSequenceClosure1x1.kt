package elnovia.ui.core

import kotlin.collections.ArrayDeque

// Adds each visited node to the breadth-first traversal queue and passes it through.
internal class LayoutNodeAsBFSSequenceClosure1x1(private val queue: ArrayDeque<LayoutNode>) : (LayoutNode) -> LayoutNode {
    /**
     * Enqueues the node as a side effect so it is expanded later, returning it unchanged keeps the
     * sequence element identical.
     */
    override fun invoke(it: LayoutNode): LayoutNode {
        queue.add(it)

        return it
    }
}
