/*
 * Renders two red squares side by side in a row spaced 10 dp, contrasting a 20 dp size with a 50
 * dp size.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.unit.dp

import elnovia.ElnoviaContext

internal object ComposeImageComposeImageExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(example: ElnoviaContext) {
    example.Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
      // ColorPainter has no intrinsic size, so the size modifier alone decides how big each square
      // draws; a null contentDescription marks it decorative.
      Image(
        ColorPainter(Color.Red),
        contentDescription = null,
        modifier = Modifier.size(20.dp)
      )
      Image(
        ColorPainter(Color.Red),
        contentDescription = null,
        modifier = Modifier.size(50.dp)
      )
    }
  }
}
