package fleet.compose.theme.overlay

import androidx.compose.ui.Alignment

/**
 * Where an overlay child goes, given as parent data by the overlay alignment modifiers: aligned in
 * the overlay, in the anchor's bounds, or against the anchor from outside.
 */
internal sealed interface OverlayChildData {
  /** Aligned within the whole overlay area. */
  data class Align(val alignment: Alignment) : OverlayChildData

  /** Aligned within the anchor's bounds. */
  data class AlignInAnchor(val alignment: Alignment) : OverlayChildData

  /** Placed outside the anchor, at the point of it that [alignment] names. */
  data class AlignByAnchor(val alignment: Alignment) : OverlayChildData

  /** Aligned to the anchor by [anchor] horizontally, on the [side] of it vertically. */
  data class AlignByAnchorHorizontally(val anchor: Alignment.Horizontal, val side: Alignment.Vertical) : OverlayChildData

  /** Aligned to the anchor by [anchor] vertically, on the [side] of it horizontally. */
  data class AlignByAnchorVertically(val anchor: Alignment.Vertical, val side: Alignment.Horizontal) : OverlayChildData
}
