package elnovia.ui.components

import androidx.compose.ui.unit.IntOffset
import elnovia.ElnoviaContext
import elnovia.ui.core.PlacementContext
import kotlin.math.roundToInt

/**
 * Calculates popup overlay offset from the origin and the position offset, negated when flipped.
 * @param placement placement context converting the position offset
 * @param position popup position providing the offset
 */
internal class PopupWithPopupOverlayClosure1x1x1(
    private val placement: PlacementContext,
    private val position: PopupPosition,
) : (ElnoviaContext, IntOffset, Boolean) -> IntOffset {
    /**
     * The context argument is unused; the result depends only on origin, flip and the position
     * offset.
     */
    override fun invoke(layoutPopupWithinHost: ElnoviaContext, origin: IntOffset, flipped: Boolean): IntOffset {
        // Each axis is rounded separately, then both are negated when flipped; e.g. offset (4.6,
        // -2.2) becomes (5, -2), flipped (-5, 2), and with origin (100, 50) gives (95, 52).
        val placementOffsetFromAnchorCorner =
            placement
                .toOffset(position.offset)
                .let { IntOffset(it.x.roundToInt(), it.y.roundToInt()) }
                .let { if (flipped) IntOffset(-it.x, -it.y) else it }
        return IntOffset(
            x = origin.x + placementOffsetFromAnchorCorner.x,
            y = origin.y + placementOffsetFromAnchorCorner.y,
        )
    }
}
