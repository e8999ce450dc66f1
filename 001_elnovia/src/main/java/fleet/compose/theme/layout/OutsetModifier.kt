/*
 * Lets a child overflow its reported bounds by the given outsets. The child is measured with
 * constraints widened by the outsets, the modifier reports a size shrunk back by them, and the
 * child is placed at a negative offset. With max width 100, start 4 and end 6, the child may be
 * 110 wide, the modifier reports 100, and the child sits at x = -4.
 */
package fleet.compose.theme.layout

import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset

internal class OutsetModifier(
  val start: Dp = 0.dp,
  val top: Dp = 0.dp,
  val end: Dp = 0.dp,
  val bottom: Dp = 0.dp,
  val rtlAware: Boolean
) : LayoutModifier {

  /**
   * Dp.Unspecified is allowed explicitly because it fails any >= 0 comparison.
   */
  init {
    require((start >= 0.dp || start == Dp.Unspecified) &&
            (top >= 0.dp || top == Dp.Unspecified) &&
            (end >= 0.dp || end == Dp.Unspecified) &&
            (bottom >= 0.dp || bottom == Dp.Unspecified)) {
      "Outset must be non-negative. Replace such outset usage with `Modifier.padding`"
    }
  }

  override fun MeasureScope.measure(
    measurable: Measurable,
    constraints: Constraints
  ): MeasureResult {

    val goodConstraints = constraints.offset(
      horizontal = start.roundToPx() + end.roundToPx(),
      vertical = top.roundToPx() + bottom.roundToPx()
    )

    val placeable = measurable.measure(goodConstraints)

    // This is the width without the outsets, kept inside the incoming constraints so that a child
    // narrower than its outsets cannot produce a negative size.
    val measuredWidth = constraints.constrainWidth(placeable.width - (start.roundToPx() + end.roundToPx()))
    val measuredHeight = constraints.constrainHeight(placeable.height - (top.roundToPx() + bottom.roundToPx()))

    return layout(
      measuredWidth,
      measuredHeight
    ) {
      // placeRelative mirrors x in right-to-left layouts, so start lands on the right; place keeps
      // start on the left whatever the direction.
      if (rtlAware) {
        placeable.placeRelative(
          x = -start.roundToPx(),
          y = -top.roundToPx()
        )
      } else {
        placeable.place(
          x = -start.roundToPx(),
          y = -top.roundToPx()
        )
      }
    }
  }

  override fun hashCode(): Int {
    var result = start.hashCode()
    result = 31 * result + top.hashCode()
    result = 31 * result + end.hashCode()
    result = 31 * result + bottom.hashCode()
    result = 31 * result + rtlAware.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    val otherModifier = other as? OutsetModifier ?: return false
    return start == otherModifier.start &&
           top == otherModifier.top &&
           end == otherModifier.end &&
           bottom == otherModifier.bottom &&
           rtlAware == otherModifier.rtlAware
  }

}
