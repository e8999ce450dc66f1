package elnovia.ui.node

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputFilter
import androidx.compose.ui.node.HitTestResult
import androidx.compose.ui.node.Owner

import elnovia.ui.core.LayoutNode

// Children are not reordered by z-index; the plain child list is returned.
val LayoutNode.zSortedChildren: List<LayoutNode>
    get() = children

// For Owner
/**
 * Returns the [Owner] implementation of the current [LayoutNode].
 *
 * @throws IllegalStateException If the [LayoutNode] is not attached to the hierarchy.
 */
fun LayoutNode.requireOwner(): Owner {
    return owner ?: error("LayoutNode should be attached to an owner")
}

// Out-of-bounds child events are never intercepted.
internal fun LayoutNode.interceptOutOfBoundsChildEvents(): Boolean = false

// For Owner
/**
 * Does a hit test and adds all hit [PointerInputFilter]s to [hitTestResult], if
 * there is a hit. Returns how the subtree was hit.
 *
 * [isTouchEvent] indicates if the event is a touch event. Certain input filters only filter
 * touch events.
 *
 * [isInLayer] indicates if the event passed through the bounds of all parent layout
 * nodes. If they were we are guaranteed to be able to consume the position change, but
 * if they weren't we cannot.
 */
internal fun LayoutNode.hitTest(
    pointerPosition: Offset,
    hitTestResult: HitTestResult<LayoutNode>,
    isTouchEvent: Boolean = false,
    isInLayer: Boolean = true
): HitTestResult.SubtreeResult {
    // The cast assumes every node's coordinates are ElnoviaLayoutCoordinates; any other
    // implementation throws ClassCastException here.
    return (coordinates as ElnoviaLayoutCoordinates).run {
        hitTest(
            source = ElnoviaLayoutCoordinates.pointerInputSource,
            pointerPosition = fromParentPosition(pointerPosition),
            hitTestResult = hitTestResult,
            isTouchEvent = isTouchEvent,
            isInLayer = isInLayer
        )
    }
}

/**
 * Only meaningful for a node that has a pointer input filter.
 */
@ExperimentalComposeUiApi
internal fun LayoutNode.subtreeResultForHit(): HitTestResult.SubtreeResult {
    // Throws NullPointerException when the node has no pointer input filter.
    val pointerInputFilter = pointerInputFilter!!
    // A filter that shares with nodes behind yields SharedHit, so nodes underneath may also
    // receive the event; otherwise the hit is exclusive.
    return if (pointerInputFilter.shareWithNodesBehind) {
        HitTestResult.SubtreeResult.SharedHit
    } else {
        HitTestResult.SubtreeResult.ExclusiveHit
    }
}
