package elnovia.ui.components

import androidx.compose.ui.unit.DpOffset

/**
 * Where a popup is placed relative to its anchor or to an explicit [point].
 *
 * @param anchor Which element to place against: the direct [Anchor.PARENT] or the [Anchor.HOST].
 * @param place Placement against the anchor.
 * @param offset Additional offset applied after placement.
 * @param direction Which direction the popup orients itself.
 */
data class PopupPosition(
    val point: DpOffset? = null,
    val anchor: Anchor = Anchor.PARENT,
    val place: PopupPlace = PopupPlace.Bottom,
    val offset: DpOffset = DpOffset.Zero,
    val direction: PopupDirection = PopupDirection.LeftToRight,
) {
    /** A position against the parent at [preferredPlace], its beak pointing in [beakDirection]. */
    constructor(
        preferredPlace: PopupPlace,
        offset: DpOffset = DpOffset.Zero,
        beakDirection: PopupDirection = PopupDirection.LeftToRight,
    ) : this(null, Anchor.PARENT, preferredPlace, offset, beakDirection)

    /**
     * Only consulted when point is null; with point set, placement is taken from that explicit
     * offset instead of an element. The default is PARENT, so a bare PopupPosition attaches to the
     * direct parent.
     */
    enum class Anchor {
        /** The direct parent. */
        PARENT,

        /** The hosting element. */
        HOST,
    }
}
