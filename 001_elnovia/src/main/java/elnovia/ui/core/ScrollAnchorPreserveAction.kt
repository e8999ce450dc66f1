/*
 * Keeps the scroll position tied to a tracked anchor. On each call it maps the current anchor's
 * point into the node's coordinates, stores that as the last seen anchor, and, when the same
 * anchor id has moved, shifts the shared scroll position by the move. It returns true only when
 * the scroll state was updated.
 */
package elnovia.ui.core

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import fleet.util.AtomicRef
import kotlin.math.roundToInt
import elnovia.StateCell

class ScrollAnchorPreserveAction(
  private val oldAnchorRef: AtomicRef<ScrollAnchor?>,
  private val anchorRef: AtomicRef<ScrollAnchor?>,
  private val density: Density,
  private val scrollState: StateCell<ScrollState>,
  private val node: NodeWithOverlays,
) : () -> Boolean {
  override fun invoke(): Boolean {
    val oldAnchor = oldAnchorRef.get()
    val newAnchor = anchorRef.get()
    // Null when there is no anchor or its coordinates ref is empty; the point is rounded to whole
    // pixels before conversion back to dp.
    val newPoint = newAnchor
      ?.coordinatesRef
      ?.get()
      ?.let { newAnchorCoordinates ->
        coordinatesRelativeTo(
          childCoordinates = newAnchorCoordinates,
          parentCoordinates = node.node.coordinates,
          point = density.toOffset(newAnchor.point).run {
            IntOffset(x.roundToInt(), y.roundToInt())
          }
        )
      }
      ?.let { newPointInPx ->
        density.toDpOffset(Offset(newPointInPx.x.toFloat(), newPointInPx.y.toFloat()))
      }

    return if (newPoint != null) {
      oldAnchorRef.set(
        newAnchor!!.copy(point = newPoint)
      )
      // shift the scroll position by how far the anchor moved
      if (oldAnchor?.point != newPoint && oldAnchor?.id == newAnchor.id) {
        scrollState.update { scrollState ->
          val pointDiff = newPoint - oldAnchor!!.point
          scrollState.copy(
            position = scrollState.position + pointDiff,
          )
        }
        true
      } else {
        false
      }
    } else {
      false
    }
  }

}
