/*
 * Draws one half-transparent green 40 dp square through the context's Box, packaged as a
 * composable object that takes an ElnoviaContext.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.graphics.applyAlpha
import elnovia.ElnoviaContext

internal object LayoutLayoutExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    // Although background comes before size in the chain, the color still fills exactly the 40 dp
    // square, because size fixes the bounds it draws in.
    context.Box(Modifier.background(Color.Green.applyAlpha(0.5f)).size(40.dp))
  }
}
