/*
 * Describes an inspector arrow as one cubic curve in dp, plus a triangular head at its end. Both
 * asPath and arrowHead take a Density, convert every dp point to pixels and round it to whole
 * pixels before turning it into a Skia point. The shape therefore lands on the pixel grid at
 * whatever density it is drawn.
 */
package fleet.frontend.ui.internal.inspector

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import fleet.compose.theme.toSkija

import kotlin.math.roundToInt

import org.jetbrains.skia.Matrix33
import org.jetbrains.skia.Path

/**
 * Points are in dp. endAngle is in degrees because it goes straight into Matrix33.makeRotate, and
 * options supplies arrowHeadSize.
 */
internal data class ArrowDescriptor(
  val options: BoxOptions,
  val start: DpOffset,
  val startControl: DpOffset,
  val endControl: DpOffset,
  val end: DpOffset,
  val endAngle: Float,
  val startAngle: Float,
) {
  /**
   * The arrow from [startPoint] to [endPoint] through the two control points, whose head enters at the angle [enface]
   * and whose tail leaves at the angle [backbone] (in degrees); the unused vararg keeps this form apart from the
   * primary constructor.
   */
  constructor(
    vararg noClash: Unit,
    options: BoxOptions,
    startPoint: DpOffset,
    controlPointStart: DpOffset,
    controlPointEnd: DpOffset,
    endPoint: DpOffset,
    enface: Float,
    backbone: Float,
  ) : this(options, startPoint, controlPointStart, controlPointEnd, endPoint, enface, backbone)

  
  /**
   * Moves to start and adds one cubic segment that bends toward startControl and endControl and
   * ends at end. Each point is scaled by density, then rounded; for example, 10.3dp at density 1.5
   * gives 15.45px, which becomes 15.
   */
  fun asPath(density: Density): Path {
    return org.jetbrains.skia.Path().moveTo(
      density
        .toOffset(start)
        .let { offset ->
          IntOffset(
            offset.x.roundToInt(),
            offset.y.roundToInt()
          )
        }.toSkija()
    ).cubicTo(
      density
        .toOffset(startControl)
        .let { offset ->
          IntOffset(
            offset.x.roundToInt(),
            offset.y.roundToInt()
          )
        }.toSkija(),
      density
        .toOffset(endControl)
        .let { offset ->
          IntOffset(
            offset.x.roundToInt(),
            offset.y.roundToInt()
          )
        }.toSkija(),
      density
        .toOffset(end)
        .let { offset ->
          IntOffset(
            offset.x.roundToInt(),
            offset.y.roundToInt()
          )
        }.toSkija(),
    )
  }
  
  /**
   * Builds the head around the origin pointing along +x, rotates it by endAngle, then translates
   * it to end. Rotating first keeps the turn about the tip's own base rather than the canvas
   * origin.
   */
  fun arrowHead(
    density: Density,
  ): org.jetbrains.skia.Path {
    return org.jetbrains.skia.Path().apply {
      // Corners sit at (0, -size), (2·size, 0) and (0, size), so the base straddles end and the
      // apex lies 2·size beyond it. For arrowHeadSize 4dp, the head is 8dp wide and 8dp long.
      // false adds the outline without closing it.
      addPoly(
        arrayOf(
          density
            .toOffset(
              DpOffset(
                x = 0.dp,
                y = -options.arrowHeadSize,
              )
            )
            .let { offset ->
              IntOffset(
                offset.x.roundToInt(),
                offset.y.roundToInt()
              )
            }.toSkija(),
          density
            .toOffset(
              DpOffset(
                x = options.arrowHeadSize * 2,
                y = 0.dp,
              )
            )
            .let { offset ->
              IntOffset(
                offset.x.roundToInt(),
                offset.y.roundToInt()
              )
            }.toSkija(),
          density
            .toOffset(
              DpOffset(
                x = 0.dp,
                y = options.arrowHeadSize,
              )
            )
            .let { offset ->
              IntOffset(
                offset.x.roundToInt(),
                offset.y.roundToInt()
              )
            }.toSkija(),
        ),
        false
      )
    }
      .transform(Matrix33.makeRotate(endAngle))
      .transform(
        density
          .toOffset(end)
          .let { offset ->
            IntOffset(
              offset.x.roundToInt(),
              offset.y.roundToInt()
            )
          }.toSkija()
          .let { point ->
            Matrix33.makeTranslate(point.x, point.y)
          }
      )
  }
}
