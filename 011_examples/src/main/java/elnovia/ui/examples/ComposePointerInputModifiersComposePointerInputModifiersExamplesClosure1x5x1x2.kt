/*
 * Draws a clickable 100 dp square filled with the captured foreground color; each click prints
 * "Inner click" and stores Color.random() in that state, which recomposes the square.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x5x1x2(private val foregroundColor: MutableState<Color>) : @Composable (BoxScope) -> Unit {
  @Composable
  override operator fun invoke(boxScope: BoxScope): Unit {
    // Reading foregroundColor.value during composition is what makes the new color appear after a
    // click.
    Box(
      modifier = Modifier.clickable(onClick = {
        println("Inner click")
        foregroundColor.value = Color.random()
      }).background(foregroundColor.value).size(100.dp))
  }
}
