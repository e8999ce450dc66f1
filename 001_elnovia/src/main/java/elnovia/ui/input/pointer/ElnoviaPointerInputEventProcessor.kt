package elnovia.ui.input.pointer

import androidx.compose.ui.input.pointer.HitPathTracker
import androidx.compose.ui.input.pointer.PointerInputEvent
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.positionChangedIgnoreConsumed
import androidx.compose.ui.node.HitTestResult
import elnovia.ID
import elnovia.ui.core.LayoutNode
import elnovia.ui.node.hitTest

/**
 * Delivers [PointerInputEvent]s and their [PointerInputEventData]s to the responsible
 * [LayoutNode]s in the tree. It transforms [PointerInputEventData] into [PointerInputChange]s that
 * pointer input listeners interact with.
 */
class ElnoviaPointerInputEventProcessor(
    resolvePointerInputModifierNode: (ID) -> LayoutNode
) {
    /**
     * The tracker responsible for managing the path through which the pointer travels existent
     * nodes in our composition tree (i.e. [LayoutNode]s that have [PointerInputModifier]s attached).
     */
    private val hitPathTracker = HitPathTracker(resolvePointerInputModifierNode)

    /**
     * Converter for [PointerInputEvent], the tracker responsible for
     * tracking what [PointerInputChange]s exist is here.
     */
    private val pointerInputChangeEventProducer = PointerInputChangeEventProducer()

    /**
     * Pooled object for a [HitTestResult] so we can avoid allocations between frames.
     */
    private val hitResult = HitTestResult<LayoutNode>()

    /**
     * Used to guard against reentrant dispatching.
     */
    private var isProcessing = false

    fun process(
        pointerEvent: PointerInputEvent,
        root: LayoutNode,
        positionCalculator: PositionCalculator
    ): ProcessResult {
        // A nested call made while dispatching returns an all-false result and leaves the state
        // untouched.
        return if (!isProcessing) {
            try {
                // Set inside the try so that the finally clears it even when producing or
                // dispatching throws.
                isProcessing = true
                val internalPointerEvent =
                    pointerInputChangeEventProducer.produce(pointerEvent, positionCalculator)

                // Hit-test each change that goes down or hovers and register the hit path for it.
                for (change in internalPointerEvent.changes.values) {
                    val isHover = !change.pressed && !change.previousPressed
                    if (!isHover && !change.changedToDownIgnoreConsumed()) continue
                    val isTouchEvent = change.type == PointerType.Touch
                    // hitResult is a shared pooled object, so it must be empty before each hit
                    // test.
                    root.hitTest(change.position, hitResult, isTouchEvent)
                    if (hitResult.isNotEmpty()) {
                        // Only a change that has just gone down gets a new hit path; hover changes
                        // extend the paths they already have.
                        hitPathTracker.addHitPath(
                            change.id,
                            hitResult,
                            change.changedToDownIgnoreConsumed()
                        )
                        // Cleared only after a hit, because a test with no hit leaves the pooled
                        // result empty already.
                        hitResult.clear()
                    }
                }

                // Stale nodes are dropped before dispatch so that changes never reach nodes no
                // longer in the tree.
                hitPathTracker.removeDetachedPointerInputFilters()

                val dispatchedToSomething =
                    hitPathTracker.dispatchChanges(
                        internalPointerEvent,
                        root.coordinates
                    )

                ProcessResult(
                    dispatchedToAPointerInputModifier = dispatchedToSomething,
                    anyMovementConsumed = if (internalPointerEvent.suppressMovementConsumption) {
                        // Some events ask that movement never be reported as consumed, whatever
                        // listeners did with it.
                        false
                    } else {
                        internalPointerEvent.changes.values.any {
                            // Only a change that both moved and was consumed counts, so consuming
                            // a non-moving change gives false here.
                            it.positionChangedIgnoreConsumed() && it.isConsumed
                        }
                    },
                    anyPressOrReleaseConsumed = internalPointerEvent.changes.values.any {
                        it.isConsumed &&
                                (it.changedToDownIgnoreConsumed() || it.changedToUpIgnoreConsumed())
                    },
                    anyScrollingConsumed = internalPointerEvent.changes.values.any {
                        it.isConsumed && it.isScroll()
                    },
                    anyChangeConsumed = internalPointerEvent.changes.values.any {
                        it.isConsumed
                    }
                )
            } finally {
                isProcessing = false

            }
        } else {
            ProcessResult(
                dispatchedToAPointerInputModifier = false,
                anyMovementConsumed = false,
                anyPressOrReleaseConsumed = false,
                anyScrollingConsumed = false,
                anyChangeConsumed = false
            )
        }
    }

    /**
     * A cancel that comes in during dispatch is ignored, so it does not clear state that the
     * running pass still uses.
     */
    fun processCancel() {
        if (!isProcessing) {
            pointerInputChangeEventProducer.clear()
            hitPathTracker.processCancel()
        }
    }
}
