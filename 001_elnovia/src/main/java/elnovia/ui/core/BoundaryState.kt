/*
 * Holds a boundary's layout node, overlays and size as three snapshot states, each wrapping a
 * Result so a failed layout can be stored and rethrown on read. update publishes a successful
 * layout, and poison stores one failure in all three.
 */
package elnovia.ui.core

import elnovia.impl.SnapshotMutableStateImpl
import androidx.compose.ui.unit.IntSize
import elnovia.Cell
import elnovia.impl.ElnoviaState

internal class BoundaryState {

    private val layoutNodeState = SnapshotMutableStateImpl<Result<LayoutNode>?>(null)
    private val overlaysState = SnapshotMutableStateImpl<Result<Cell<List<Overlay>>>?>(null)
    private val sizeState = SnapshotMutableStateImpl<Result<IntSize>?>(null)

    /**
     * Reading throws if neither update nor poison has run yet, because the value is null. After
     * poison, it rethrows the stored failure.
     */
    val layoutNode: LayoutNode
        get() = layoutNodeState.value!!.getOrThrow()

    val overlays: Cell<List<Overlay>>
        get() = overlaysState.value!!.getOrThrow()

    val size: IntSize
        get() = sizeState.value!!.getOrThrow()

    fun poison(throwable: Throwable) {
        // These are plain assignments, unlike update, which schedules dependants right away
        // through the given ElnoviaState.
        layoutNodeState.value = Result.failure(throwable)
        overlaysState.value = Result.failure(throwable)
        sizeState.value = Result.failure(throwable)
    }

    fun update(
        elnoviaState: ElnoviaState?,
        layoutNode: LayoutNode,
        overlays: Cell<List<Overlay>>
    ) {
        layoutNodeState.setValueAndScheduleDependantsRightAway(
            elnoviaState,
            Result.success(layoutNode)
        )
        overlaysState.setValueAndScheduleDependantsRightAway(
            elnoviaState,
            Result.success(overlays)
        )
        // The size is taken from the published node itself, so it matches that node.
        sizeState.setValueAndScheduleDependantsRightAway(
            elnoviaState,
            Result.success(layoutNode.size)
        )
    }

}
