package fleet.frontend.ui.internal.inspector

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.center
import androidx.compose.ui.unit.contains
import androidx.compose.ui.unit.distanceTo
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

/**
 * Observations behind the arrow construction:
 *
 * - we have to know the direction from which the arrow enters the destination rectangle – we will refer to that as `enteringSide`
 * - to construct a bezier path, we have to know not just the destination point but also the preceding control point – we will refer to that as `controlPointForEnd`
 * - the rectangles `other` (which the arrow's path should not intersect with) should be padded on all sides
 */
internal fun boxToBoxArrow(source: DpRect, destination: DpRect, options: BoxOptions = BoxOptions()): ArrowDescriptor {
  //ideally we wouldn't need `enteringSide` and angle
  //for the arrowhead in the descriptor.
  //
  //We could probably make dynamic arrowhead,
  //which can take in arbitrary max points +
  //enface angle hint.

  val sourceTop       = DpOffset(source.center.x,             source.top    - 2*options.padStart)
  // Start points stand 2*padStart outside the source edge.
  val sourceBottom    = DpOffset(source.center.x,             source.bottom + 2*options.padStart)
  val sourceLeft      = DpOffset(source.left   - 2*options.padStart, source.center.y)
  val sourceRight     = DpOffset(source.right  + 2*options.padStart, source.center.y)

  // Endpoints stand 2*arrowHeadSize outside the destination edge to leave room for the arrowhead.
  val destinationTop    = DpOffset(destination.center.x,          destination.top    - 2 * options.arrowHeadSize)
  val destinationBottom = DpOffset(destination.center.x,          destination.bottom + 2*options.arrowHeadSize)
  val destinationLeft   = DpOffset(destination.left - 2 * options.arrowHeadSize, destination.center.y)
  val destinationRight  = DpOffset(destination.right + 2 * options.arrowHeadSize, destination.center.y)

  // The order here must match sourcePoints and destinationPoints, because the loop maps a list
  // index to a side.
  val sides = listOf(RectSide.BOTTOM, RectSide.TOP, RectSide.LEFT, RectSide.RIGHT)
  val sourcePoints = listOf(
    sourceBottom,
    sourceTop,
    sourceLeft,
    sourceRight,
  )
  val destinationPoints = listOf(
    destinationBottom,
    destinationTop,
    destinationLeft,
    destinationRight,
  )

  // If every pair is skipped, the result falls back to the TOP-to-TOP pair set just below. The
  // strict "<" keeps the first pair found when distances tie.
  var minDistance: Dp = Dp.Infinity
  var argumentMinPair: Pair<DpOffset/*better be outside destination*/, DpOffset/*better be outside source*/> =
    sourceTop to destinationTop

  var argumentMinSides = RectSide.TOP to RectSide.TOP

  val betweenBoxes = 16.dp
  // outset grows a rect by 16dp on each side, so candidate points near the
  // other box are skipped.
  val keepOut = PaddingValues(betweenBoxes)

  sourcePoints.forEachIndexed { fromSide, from: DpOffset ->
    if (destination.outset(keepOut).contains(from)) return@forEachIndexed
    destinationPoints.forEachIndexed { toSide, to: DpOffset ->
      if (source.outset(keepOut).contains(to)) return@forEachIndexed
      val distance = from.distanceTo(to)
      if (distance < minDistance) {
        minDistance = distance
        argumentMinPair = from to to
        argumentMinSides = sides[fromSide] to sides[toSide]
      }
    }
  }

  val controlPointForStart = controlPointOf(
    target = argumentMinPair.first,
    another = argumentMinPair.second,
    side = argumentMinSides.first,
    minDistanceToTarget = options.controlPointStretch
  )
  val controlPointForEnd = controlPointOf(
    target = argumentMinPair.second,
    another = argumentMinPair.first,
    side = argumentMinSides.second,
    minDistanceToTarget = options.controlPointStretch,
  )
  return ArrowDescriptor(
    options = options,
    startPoint = argumentMinPair.first.let{ DpOffset(it.x, it.y) },
    controlPointStart = controlPointForStart.let{ DpOffset(it.x, it.y) },
    controlPointEnd = controlPointForEnd.let{ DpOffset(it.x, it.y) },
    endPoint = argumentMinPair.second.let{ DpOffset(it.x, it.y) },
    enface = angleOf(argumentMinSides.second),
    backbone = angleOf(argumentMinSides.first),
  )
}

/**
 * Moves the control point outward from side: to the midpoint toward another, or at least
 * minDistanceToTarget away, whichever is farther. For TOP with target.y=100, another.y=300 and a
 * distance of 50, the result is min(200, 50) = 50.
 */
private fun controlPointOf(
  target: DpOffset, another: DpOffset, side: RectSide,
  minDistanceToTarget: Dp = 60.dp
): DpOffset =
  when(side) {
    RectSide.TOP -> DpOffset(
      x = target.x,
      y = minOf(((target.y + another.y) / 2), target.y - minDistanceToTarget)
    )
    RectSide.BOTTOM -> DpOffset(
      x = target.x,
      y = maxOf(((target.y + another.y) / 2), target.y + minDistanceToTarget)
    )
    RectSide.LEFT -> DpOffset(
      x = minOf((target.x + another.x) / 2, target.x - minDistanceToTarget),
      y = target.y
    )
    RectSide.RIGHT -> DpOffset(
      x = maxOf((target.x + another.x) / 2, target.x + minDistanceToTarget),
      y = target.y
    )
  }

/**
 * Angles are in degrees, one for each side the arrow passes through.
 */
private fun angleOf(enteringSide: RectSide) : Float =
  when(enteringSide) {
    RectSide.TOP -> 90f
    RectSide.BOTTOM -> 270f
    RectSide.LEFT -> 0.0f
    RectSide.RIGHT -> 180.0f
  }

private fun DpRect.inset(padding: PaddingValues) =
  DpRect(
    left = left + padding.calculateLeftPadding(LayoutDirection.Ltr),
    top = top + padding.calculateTopPadding(),
    right = right - padding.calculateRightPadding(LayoutDirection.Ltr),
    bottom = bottom - padding.calculateBottomPadding()
  )

private fun DpRect.outset(padding: PaddingValues) =
  DpRect(
    left = left - padding.calculateLeftPadding(LayoutDirection.Ltr),
    top = top - padding.calculateTopPadding(),
    right = right + padding.calculateRightPadding(LayoutDirection.Ltr),
    bottom = bottom + padding.calculateBottomPadding()
  )
