/*
 * Centers a half-transparent green 40 dp square in an outer Box, built inside the block passed to
 * context.withModifier along with a gray border modifier of Thickness.regular.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.graphics.applyAlpha
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal object LayoutLayoutExamplesClosure1x2x1x4 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.withModifier(Modifier.border(Thickness.regular, Color.Gray)) {
      // Center offsets the square by half the free space on each axis, so in a 100 dp Box it sits
      // at (100 − 40) / 2 = 30 dp from each edge.
      Box(contentAlignment = Alignment.Center) {
        Box(Modifier.background(Color.Green.applyAlpha(0.5f)).size(40.dp))
      }
    }
  }
}
