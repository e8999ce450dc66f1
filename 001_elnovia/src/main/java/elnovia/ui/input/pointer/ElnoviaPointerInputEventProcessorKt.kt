/*
 * Packs five Boolean pointer-processing outcomes into one ProcessResult bit field, and decides
 * whether a change counts as a mouse scroll.
 */
@file:JvmName("ElnoviaPointerInputEventProcessorKt")

package elnovia.ui.input.pointer

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerType

/**
 * The bits are dispatched 1, movement 2, press or release 4, scrolling 8, any change 16; for
 * example, dispatched plus a consumed scroll gives 1 or 8 or 16 = 25.
 */
fun ProcessResult(
    dispatchedToAPointerInputModifier: Boolean,
    anyMovementConsumed: Boolean,
    anyPressOrReleaseConsumed: Boolean,
    anyScrollingConsumed: Boolean,
    anyChangeConsumed: Boolean
) = ProcessResult(
    (if (dispatchedToAPointerInputModifier) 1 else 0) or
            (if (anyMovementConsumed) 2 else 0) or
            (if (anyPressOrReleaseConsumed) 4 else 0) or
            (if (anyScrollingConsumed) 8 else 0) or
            (if (anyChangeConsumed) 16 else 0)
)
/**
 * Whether this change is a mouse scroll, i.e. a mouse change with a non-zero scroll delta.
 */
internal fun PointerInputChange.isScroll(): Boolean {
    return type == PointerType.Mouse && scrollDelta != Offset.Zero
}
