/*
 * Draws a 30dp yellow box in the given BoxScope, passing it through logPointerInput with the label
 * "Yellow".
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x12x1x1x1x1 : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(scope: BoxScope) {
    with(scope) {
      // The background precedes logPointerInput and size, so yellow fills the whole 30dp box.
      val modifier = Modifier
        .background(Color.Yellow)
        .logPointerInput("Yellow")
        .size(30.dp)
      Box(modifier = modifier)
    }
  }
}
