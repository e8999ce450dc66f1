/*
 * Applies the same overflow layout as OutsetModifier, but takes its sides from PaddingValues,
 * whose left and right are resolved from the layout direction at measure time. The child is
 * measured with constraints widened by the four paddings. The reported size is the child's size
 * minus those paddings, clamped to the incoming constraints. The child is then placed at minus the
 * left and top padding.
 */
package fleet.compose.theme.layout

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset

internal class OutsetPaddingValuesModifier(val paddingValues: PaddingValues) : LayoutModifier {

  override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {

    // The check runs here, not at construction, because left and right padding can only be
    // resolved once layoutDirection is known inside MeasureScope.
    require(
      paddingValues.calculateLeftPadding(layoutDirection) >= 0.dp &&
      paddingValues.calculateTopPadding() >= 0.dp &&
      paddingValues.calculateRightPadding(layoutDirection) >= 0.dp &&
      paddingValues.calculateBottomPadding() >= 0.dp) {
      "Outset must be non-negative. Replace such outset usage with `Modifier.padding`"
    }

    val goodConstraints = constraints.offset(
      horizontal = paddingValues.calculateLeftPadding(layoutDirection).roundToPx() + paddingValues.calculateRightPadding(layoutDirection).roundToPx(),
      vertical = paddingValues.calculateTopPadding().roundToPx() + paddingValues.calculateBottomPadding().roundToPx()
    )

    val placeable = measurable.measure(goodConstraints)

    val measuredWidth = constraints.constrainWidth(placeable.width - (paddingValues.calculateLeftPadding(layoutDirection).roundToPx() + paddingValues.calculateRightPadding(layoutDirection).roundToPx()))
    val measuredHeight = constraints.constrainHeight(placeable.height - (paddingValues.calculateTopPadding().roundToPx() + paddingValues.calculateBottomPadding().roundToPx()))

    return layout(
      measuredWidth,
      measuredHeight
    ) {
      // Plain place is used because the left padding is already resolved for the direction;
      // placeRelative would flip an offset that is already absolute in right-to-left layouts.
      placeable.place(
        x = -paddingValues.calculateLeftPadding(layoutDirection).roundToPx(),
        y = -paddingValues.calculateTopPadding().roundToPx()
      )
    }
  }

  /**
   * Equality and hash depend only on paddingValues, so instances built from equal PaddingValues
   * compare equal.
   */
  override fun hashCode(): Int {
    return paddingValues.hashCode()
  }

  override fun equals(other: Any?): Boolean {
    val otherModifier = other as? OutsetPaddingValuesModifier ?: return false
    return paddingValues == otherModifier.paddingValues
  }

}
