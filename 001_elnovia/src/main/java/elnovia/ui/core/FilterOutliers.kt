package elnovia.ui.core

import kotlin.math.abs

/** The largest change of a window edge, in window units, that one drag step may make. */
private const val MAX_DRAG_STEP = 100f

/**
 * A drag step of a window edge, or zero when the step is larger than one pointer move can make, so
 * a stale position read does not make the window jump.
 */
internal fun filterOutliers(delta: Float): Float = if (abs(delta) > MAX_DRAG_STEP) 0f else delta
