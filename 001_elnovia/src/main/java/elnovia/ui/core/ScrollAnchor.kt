package elnovia.ui.core

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.DpOffset
import fleet.util.AtomicRef

/**
 * A point of the content that a scroll anchor preserver keeps in place when the content above it
 * changes: [offset] inside the element [eid] whose layout coordinates [coordinates] holds.
 */
data class ScrollAnchor(
  val eid: Any?,
  val offset: DpOffset,
  val coordinates: AtomicRef<LayoutCoordinates?>,
  val sizeDependant: Any?,
)
