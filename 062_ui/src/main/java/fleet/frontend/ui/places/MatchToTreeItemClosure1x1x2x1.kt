/*
 * Draws the right-hand backdrop of a matched tree item as a composable function object taking a
 * BoxScope. It lays out a 24 dp high, vertically centered row with two parts. The first is a 2 dp
 * strip whose gradient runs from transparent into the fill color. The second is a box painted in
 * that same fill, which places the content built from the access value and colors at its end.
 */
package fleet.frontend.ui.places

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.api.codeinsight.Access
import fleet.compose.theme.components.ItemCellColors
import elnovia.ElnoviaContext

/**
 * access may be null and is only forwarded, unchanged, to the inner content closure.
 */
internal class MatchToTreeItemClosure1x1x2x1(
  private val colors: ItemCellColors,
  private val access: Access?,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) {
    // The scope must also be an ElnoviaContext, or this cast throws ClassCastException.
    with(boxScope as ElnoviaContext) {
      Row(
        Modifier.height(24.dp),
        verticalAlignment = Alignment.CenterVertically,
        propagateMinConstraints = true,
        content = {
          // gradient fading from transparent into the fill color
          Spacer(Modifier.background(Brush.horizontalGradient(colors = listOf(Color.Transparent, colors.fill))).width(2.dp))
          Box(
            Modifier.background(colors.fill),
            contentAlignment = Alignment.CenterEnd,
            content = MatchToTreeItemClosure1x1x2x1x1x1(access, colors),
          )
        })
    }
  }
}
