package elnovia.ui.core

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/**
 * Snapshot of a scroll viewport; a null content or scroll size means the bounds are unknown, so
 * positions are clamped only at zero.
 */
data class ScrollState(
    val position: DpOffset,
    val contentSize: DpSize?,
    val scrollSize : DpSize?,
    val cookie: Any,
    val latestAuthor: Any) {

    /** The state at the top left with unknown bounds, as [empty] gives it. */
    constructor() : this(DpOffset.Zero, null, null, Any(), Any())

    /**
     * Applies the delta without clamping; use clampedScrollPosition when bounds must hold.
     */
    fun updatePosition(dx: Dp = 0.dp, dy: Dp = 0.dp) =
        copy(position = position + DpOffset(dx, dy))

    /**
     * The state scrolled down by [dy] (up when negative), kept inside the bounds as [clampedScrollPosition] keeps it.
     * The state holds its position in dp, so [dy] is taken in dp.
     */
    fun scrolledBy(dy: Float): ScrollState =
        copy(position = clampedScrollPosition(0.dp, dy.dp))

    fun clampedScrollPosition(dx: Dp, dy: Dp): DpOffset {
        val maxPositionX: Dp
        val maxPositionY: Dp

        if (contentSize != null && scrollSize != null){
            // Content smaller than the viewport yields zero, not a negative bound, so coerceIn
            // never gets an empty range; e.g. 300dp content in 500dp scroll gives 0dp.
            maxPositionX = (contentSize.width - scrollSize.width).coerceAtLeast(0.dp)
            maxPositionY = (contentSize.height - scrollSize.height).coerceAtLeast(0.dp)
        } else {
            maxPositionX = Dp.Infinity
            maxPositionY = Dp.Infinity
        }

        val x = (position.x + dx).coerceIn(0.dp, maxPositionX)
        val y = (position.y + dy).coerceIn(0.dp, maxPositionY)

        return DpOffset(x, y)
    }

    companion object {
        fun empty() =
            ScrollState(DpOffset.Zero, null, null, Any(), Any())
    }
}
