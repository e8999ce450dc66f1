package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.abs
import androidx.compose.ui.unit.dp

import fleet.compose.theme.layout.outset
import fleet.frontend.navigation.ViewClosingPolicy

internal class ViewTypeTabsViewWithCloseButtonAlwaysOnClosure1x1x2(
  private val density: Density,
  private val closeButtonWidth: Dp,
  private val rightPad: Dp,
  private val style: ViewHeaderStyle,
  private val closingPolicy: ViewClosingPolicy,
) : @Composable (BoxWithConstraintsScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxWithConstraintsScope) {
    // The 6dp taken off leaves room for the gradient spacer, so the fade overlaps the content. For
    // example, 100dp wide with a 20dp button and 8dp pad gives 66dp.
    val maxContentWidth = density.run { boxScope.constraints.maxWidth.toDp() } - closeButtonWidth - rightPad - 6.dp
    // A positive width becomes start padding, and a negative one becomes an outset of its
    // magnitude, so the close button stays pinned to the right edge of a narrow tab.
    val (inset, outset) = if (maxContentWidth > 0.dp) Pair(maxContentWidth, 0.dp) else Pair(0.dp, abs(maxContentWidth))

    boxScope.Row(Modifier.outset(start = outset).padding(start = inset), verticalAlignment = Alignment.CenterVertically) {
      // Add a small, gradually transitioning area from transparent to solid background color
      Spacer(Modifier.background(
        Brush.horizontalGradient(
          0f to Color.Transparent,
          1f to style.fill,
        )
      ).size(6.dp, 16.dp))

      // This row starts from the tab's left edge and is shifted right, so the button ends rightPad
      // short of the edge.
      closeButtonWithTooltip(closingPolicy, style)

      // Apply tab row background after the close button
      Spacer(Modifier.background(style.fill).size(rightPad, tabRowHeight()))
    }
  }
}
