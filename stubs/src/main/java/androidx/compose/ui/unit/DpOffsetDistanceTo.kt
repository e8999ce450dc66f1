// Stand-in for the distance between two DpOffsets that the IDE maker's Compose fork adds.
package androidx.compose.ui.unit

import kotlin.math.sqrt

/** The straight-line distance from this point to [other]. */
fun DpOffset.distanceTo(other: DpOffset): Dp {
  val dx = (other.x - x).value
  val dy = (other.y - y).value
  return Dp(sqrt(dx * dx + dy * dy))
}
