package fleet.compose.theme.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import fleet.compose.theme.events.DragPosition

/**
 * Computes the offset of the drag start point relative to the start of the thumb
 */
private class ThumbInsideTrackOffset(
    private val length: (DpOffset) -> Dp, private val startPosition: DragPosition, private val barOffset: Float
) : (Dp?) -> Dp? {
    /**
     * The argument is ignored; the result is the drag point along the axis minus the thumb offset.
     */
    override fun invoke(value: Dp?): Dp? =
        Dp(length(startPosition.sourceRelative).value - barOffset)
}
