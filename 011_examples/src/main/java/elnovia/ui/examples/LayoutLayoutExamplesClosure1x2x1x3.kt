/*
 * Places a half-transparent green 40 dp square at the bottom-start of an outer Box, built inside
 * the block passed to context.withModifier along with a gray border modifier of Thickness.regular.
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

internal object LayoutLayoutExamplesClosure1x2x1x3 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.withModifier(Modifier.border(Thickness.regular, Color.Gray)) {
      // BottomStart sets the square's y offset to the outer height minus 40 dp, so a 100 dp tall
      // Box gives 60 dp; if the Box only wraps the square, the offset is 0.
      Box(contentAlignment = Alignment.BottomStart) {
        Box(Modifier.background(Color.Green.applyAlpha(0.5f)).size(40.dp))
      }
    }
  }
}
